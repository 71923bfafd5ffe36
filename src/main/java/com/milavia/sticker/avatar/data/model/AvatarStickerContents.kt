/*
 * Gson-mapped sticker pack list; isEmpty is true only for a present list with zero packs, and it
 * does not look inside each pack.
 */
package com.`milavia`.sticker.avatar.data.model

import com.google.gson.annotations.SerializedName

/**
 * description:贴纸资源内容
 */
data class AvatarStickerContents(
    @SerializedName("sticker_packs")
    val stickerResources: List<AvatarStickerPack>?
){
    fun isEmpty(): Boolean {
        if (stickerResources?.isEmpty() == true) {
            return true
        }
        return false
    }
}
