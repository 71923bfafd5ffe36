/*
 * Gson model of a response whose JSON text_color array is read into the data list of TextShader
 * entries.
 */
package com.`milavia`.sticker.maker.diy.model

import com.google.gson.annotations.SerializedName

data class TextShaderConfig(
    @SerializedName("errorCode") val errorCode: Int,
    @SerializedName("errorMsg") val errorMsg: String,
    @SerializedName("text_color") val data: List<TextShader>
)
