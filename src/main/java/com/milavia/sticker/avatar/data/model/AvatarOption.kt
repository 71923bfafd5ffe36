package com.`milavia`.sticker.avatar.data.model

import com.google.gson.annotations.SerializedName

/**
 * description: 配置项
 */
data class AvatarOption(
    @SerializedName("value")
    val value: String
)
