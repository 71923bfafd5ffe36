/*
 * Gson-mapped downloadable sticker resource: key, name, package name, optional description,
 * download URL and nested pack contents.
 */
package com.`milavia`.sticker.avatar.data.model

import com.google.gson.annotations.SerializedName

/**
 * description:贴纸资源
 */
data class AvatarStickerResource(
    @SerializedName("key")
    val key: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("description")
    val description: String?,
    @SerializedName("pkg_name")
    val pkgName: String,
    @SerializedName("download_url")
    val downloadUrl: String?,
    @SerializedName("contents_json")
    val contents: AvatarStickerContents?
) {
    fun isEmpty(): Boolean{
        // True when the key has length zero or the contents hold a present pack list with zero
        // items; a non-empty key with null contents gives false.
        if (key.isEmpty() || contents?.isEmpty() == true) {
            return true
        }
        return false
    }
}
