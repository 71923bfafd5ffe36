package com.`milavia`.sticker.avatar.data.model

import com.google.gson.annotations.SerializedName

/**
 * description: the saved choices, the body of the save request; choices is edited in place
 */
data class AvatarChoiceResult(
    @SerializedName("version")
    var version: String?,
    @SerializedName("style")
    val style: String,
    @SerializedName("gender")
    val gender: String,
    @SerializedName("choices")
    val choices: MutableList<AvatarChoice>
)
