/*
 * Gson-mapped API response envelope carrying an error code, an optional message and the resource
 * list; isEmpty defers entirely to that list's isEmpty and ignores errorCode.
 */
package com.`milavia`.sticker.avatar.data.model

import com.google.gson.annotations.SerializedName

/**
 * description:请求接口返回Avatar数据格式
 */
data class AvatarStickerResourcesData(
    @SerializedName("errorCode")
    val errorCode: Int,
    @SerializedName("errorMsg")
    val errorMsg: String?,
    @SerializedName("data")
    val data: AvatarStickerResourcesList
){
    fun isEmpty(): Boolean{
        return data.isEmpty()
    }
}
