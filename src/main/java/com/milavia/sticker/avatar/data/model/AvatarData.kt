package com.`milavia`.sticker.avatar.data.model

import com.google.gson.annotations.SerializedName

/**
 * description: assets version, default choices and builder configs
 */
data class AvatarData(
    @SerializedName("version")
    val version: String?,
    @SerializedName("choices")
    val choices: List<AvatarChoice>?,
    @SerializedName("avatarBuilder")
    val avatarBuilder: AvatarBuilder?
)
