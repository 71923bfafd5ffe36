/*
 * Gson-mapped avatar resource setting holding a key, title, icon, optional color data and option
 * values; isEmpty flags only an options list that is present but has no items.
 */
package com.`milavia`.sticker.avatar.data.model

import com.google.gson.annotations.SerializedName

data class AvatarResourceConfig(
    @SerializedName("key")
    val key: String,
    @SerializedName("options")
    val options: List<AvatarOption>?,
    @SerializedName("title")
    val title: String,
    @SerializedName("icon")
    val icon: String,
    @SerializedName("color")
    val colorExtra: AvatarColorExtra?
) {
    fun isEmpty(): Boolean {
        // a missing options list does not count as empty
        if (options?.isEmpty() == true) {
            return true
        }
        return false
    }
}
