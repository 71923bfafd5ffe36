package com.`milavia`.sticker.avatar.data.model

import com.google.gson.annotations.SerializedName

/**
 * description: reply of the assets request
 */
data class AvatarAssets(
    @SerializedName("errorCode")
    val errorCode: Int,
    @SerializedName("errorMsg")
    val errorMsg: String?,
    @SerializedName("data")
    val data: AvatarData?
)
