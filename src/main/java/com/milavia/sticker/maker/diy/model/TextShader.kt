/*
 * Gson model of one text shader entry: its key, its download URL and a watch_ads flag.
 */
package com.`milavia`.sticker.maker.diy.model

import com.google.gson.annotations.SerializedName

data class TextShader(
    @SerializedName("key") val key: String,
    @SerializedName("download_url") val downloadUrl: String,
    @SerializedName("watch_ads") val watchAds: Boolean = false
)
