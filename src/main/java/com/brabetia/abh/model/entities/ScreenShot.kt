/*
 * A ListItem for a screenshot that can travel in a Parcel as its path string followed by its date.
 */
package com.brabetia.abh.model.entities

import android.os.Parcel
import android.os.Parcelable

data class ScreenShot(override val path: String, override val date: Long) : ListItem(path, date),
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeLong(date)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ScreenShot> {
        override fun createFromParcel(parcel: Parcel): ScreenShot {
            // The !! throws if the parcel holds a null string where the path was written.
            return ScreenShot(
                parcel.readString()!!,
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<ScreenShot?> {
            return arrayOfNulls(size)
        }
    }
}
