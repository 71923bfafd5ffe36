package com.`milavia`.sticker.avatar.data.model

import com.google.gson.annotations.SerializedName

/**
 * description: key of the colour config a trait uses
 */
data class AvatarColorExtra(
    @SerializedName("key")
    val key: String
)
