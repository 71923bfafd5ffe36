/*
 * Gson model of a banner: image URL, integer type and payload string, mapped from JSON keys.
 */
package com.`milavia`.sticker.maker.home

import com.google.gson.annotations.SerializedName

data class BannerBean(
    @SerializedName("image_url")
    val imageUrl:String,
    @SerializedName("type")
    val type:Int,
    @SerializedName("payload")
    val payload:String,
)
