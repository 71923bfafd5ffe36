package com.`milavia`.sticker.avatar.data.model

import com.google.gson.annotations.SerializedName

/**
 * description: reply of the save request
 */
data class AvatarIdData(
    @SerializedName("errorCode")
    val errorCode: Int,
    @SerializedName("errorMsg")
    val errorMsg: String?,
    @SerializedName("data")
    val data: AvatarId?
)
