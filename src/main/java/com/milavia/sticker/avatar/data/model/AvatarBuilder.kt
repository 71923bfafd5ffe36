package com.`milavia`.sticker.avatar.data.model

import com.google.gson.annotations.SerializedName

/**
 * description: trait categories and colour configs
 */
data class AvatarBuilder(
    @SerializedName("resourceConfigs")
    val resourceConfigs: List<AvatarResourceConfig>?,
    @SerializedName("colorConfigs")
    val colorConfigs: List<AvatarColorConfig>?
)
