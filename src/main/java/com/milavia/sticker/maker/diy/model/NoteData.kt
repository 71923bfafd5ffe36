/*
 * Gson model of one group of text stickers, with a type, an indicator image URL and its notes.
 */
package com.`milavia`.sticker.maker.diy.model

import com.google.gson.annotations.SerializedName

data class NoteData(
    @SerializedName("type") val type: String,
    @SerializedName("indicator_url") val indicatorUrl: String,
    @SerializedName("text_stickers") val notes: List<Note>
)
