/*
 * Sticker pack with a tray image and stickers; isEmpty is true only for a present sticker list
 * with zero items, so a null list counts as non-empty.
 */
package com.`milavia`.sticker.avatar.data.model

import com.google.gson.annotations.SerializedName

/**
 * description:贴纸包
 */
data class AvatarStickerPack(
    @SerializedName("tray_image_file")
    val trayImage: String,
    @SerializedName("stickers")
    val stickers: List<AvatarSticker>?
){
    fun isEmpty(): Boolean {
        if (stickers?.isEmpty() == true) {
            return true
        }
        return false
    }
}
