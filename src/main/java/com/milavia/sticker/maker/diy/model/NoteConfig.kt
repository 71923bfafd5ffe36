/*
 * Gson model of a response carrying an error code, an error message and a list of NoteData groups.
 */
package com.`milavia`.sticker.maker.diy.model

import com.google.gson.annotations.SerializedName

data class NoteConfig(
    @SerializedName("errorCode") val errorCode: Int,
    @SerializedName("errorMsg") val errorMsg: String,
    @SerializedName("data") val data: List<NoteData>
)
