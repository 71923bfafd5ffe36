/*
 * Sticker entry read from JSON by Gson and passed between Android components as a Parcelable;
 * writeToParcel and createFromParcel must handle the fields in the same order: key, image file,
 * then emoji list.
 */
package com.`milavia`.sticker.avatar.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * description:贴纸
 */
data class AvatarSticker(
    @SerializedName("sticker_key")
    val key: String,
    @SerializedName("image_file")
    val imageFile: String,
    @SerializedName("emojis")
    val emojis: List<String>?
): Parcelable {

    /**
     * A null emoji list comes back as null after the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(imageFile)
        parcel.writeStringList(emojis)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<AvatarSticker> {
        /**
         * The !! reads throw if the key or image file was written as null.
         */
        override fun createFromParcel(parcel: Parcel): AvatarSticker = AvatarSticker(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.createStringArrayList()
        )

        override fun newArray(size: Int): Array<AvatarSticker?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AvatarSticker> = Creator()
    }
}
