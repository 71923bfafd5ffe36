/*
 * Maps an integer type key to its tag keys, looked up either by one key or by the first key in a
 * list that matches.
 */
package com.`milavia`.sticker.maker.data.model

import com.google.gson.annotations.SerializedName

data class Type(
    @SerializedName("key")
    val key: Int = 0,
    @SerializedName("tags")
    val tags: List<String>? = null,
) {
    companion object {
        @JvmStatic
        fun getTagKeys(
            typeList: List<Type>,
            type: Int,
        ): List<String>? {
            // A matched type with null tags gives an empty list, so null means only that no type
            // has the key.
            typeList.forEach { item ->
                if (item.key == type) return item.tags ?: emptyList()
            }
            return null
        }

        @JvmStatic
        fun getTagKeys(
            typeList: List<Type>,
            types: List<Int>,
        ): List<String>? {
            types.forEach {
                val tagKeys = getTagKeys(typeList, it)
                if (tagKeys != null) return tagKeys
            }
            return null
        }
    }
}
