/*
 * Gson-mapped resource list; isEmpty is true only for a present list with zero items, and it does
 * not check each resource's own isEmpty.
 */
package com.`milavia`.sticker.avatar.data.model

import com.google.gson.annotations.SerializedName

/**
 * description:贴纸资源列表
 */
data class AvatarStickerResourcesList(
    @SerializedName("resource_list")
    val resourceAvatars: List<AvatarStickerResource>?
){
    fun isEmpty(): Boolean{
        if (resourceAvatars?.isEmpty() == true) {
            return true
        }
        return false
    }
}
