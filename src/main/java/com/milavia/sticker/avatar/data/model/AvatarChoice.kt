package com.`milavia`.sticker.avatar.data.model

import com.google.gson.annotations.SerializedName

/**
 * description: the option picked for one key; value is replaced in place when the user picks another option
 */
data class AvatarChoice(
    @SerializedName("key")
    val key: String,
    @SerializedName("value")
    var value: String
)
