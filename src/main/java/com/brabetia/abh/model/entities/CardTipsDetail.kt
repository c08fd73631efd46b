/*
 * A tip's detail page as a Parcelable value. writeToParcel and createFromParcel must keep the same
 * field order: description and note, then the flag, then the five images and the five media types.
 */
package com.brabetia.abh.model.entities

import android.os.Parcel
import android.os.Parcelable

/**
 * A tip's detail page: HTML description, note, whether it needs the developer options, and up to
 * five media URLs with their MIME types.
 */
data class CardTipsDetail(
    val description: String? = "",
    val note: String? = "",
    val devOptions: Boolean? = false,
    val bodyImage1: String? = "",
    val bodyImage2: String? = "",
    val bodyImage3: String? = "",
    val bodyImage4: String? = "",
    val bodyImage5: String? = "",
    val mediaType1: String? = "",
    val mediaType2: String? = "",
    val mediaType3: String? = "",
    val mediaType4: String? = "",
    val mediaType5: String? = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeString(note)
        // writeValue, unlike a primitive write, keeps a null flag null.
        parcel.writeValue(devOptions)
        // All ten strings are written in one loop, images before types, to match the read order.
        for (text in listOf(bodyImage1, bodyImage2, bodyImage3, bodyImage4, bodyImage5,
                mediaType1, mediaType2, mediaType3, mediaType4, mediaType5)) {
            parcel.writeString(text)
        }
    }

    /**
     * Returns zero because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardTipsDetail> {
        override fun createFromParcel(parcel: Parcel): CardTipsDetail {
            // Reads the fields back in the written order; a reordered field would land in the
            // wrong property.
            return CardTipsDetail(
                parcel.readString(), parcel.readString(),
                parcel.readValue(Boolean::class.java.classLoader) as Boolean?,
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString()
            )
        }

        /**
         * Creates an array of nulls for the platform to fill.
         */
        override fun newArray(size: Int): Array<CardTipsDetail?> {
            return arrayOfNulls(size)
        }
    }
}
