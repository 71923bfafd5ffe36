/*
 * Holds the avatar id carried in the save reply; it is null when the reply has none.
 */
package com.`milavia`.sticker.avatar.data.model

import com.google.gson.annotations.SerializedName

data class AvatarId(
    @SerializedName("avatarId")
    val avatarId: String?
)
