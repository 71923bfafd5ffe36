package com.`milavia`.sticker.avatar.data.model

import com.google.gson.annotations.SerializedName

/**
 * description: colour options of a trait
 */
data class AvatarColorConfig(
    @SerializedName("key")
    val key: String,
    @SerializedName("options")
    val options: List<AvatarOption>?,
    @SerializedName("icon")
    val icon: String
)
