/*
 * A Parcelable data holder for a tip card, made of three nullable strings and an optional
 * CardTipsDetail. writeToParcel and CREATOR.createFromParcel must handle the fields in the same
 * order.
 */
package com.brabetia.abh.model.entities

import android.os.Parcel
import android.os.Parcelable

data class CardTipsModel(
    val backgroundImage: String? = "",
    val summary: String? = "",
    val title: String? = "",
    val details: CardTipsDetail? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(backgroundImage)
        parcel.writeString(summary)
        parcel.writeString(title)
        // A 0/1 marker goes before details, so the reader knows whether its fields follow in the
        // parcel.
        if (details == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            details.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardTipsModel> {
        /**
         * Reads the three strings, then the marker, and consumes details only when the marker is
         * non-zero.
         */
        override fun createFromParcel(parcel: Parcel): CardTipsModel {
            return CardTipsModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else CardTipsDetail.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<CardTipsModel?> {
            return arrayOfNulls(size)
        }
    }
}
