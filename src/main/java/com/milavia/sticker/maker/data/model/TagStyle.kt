/*
 * Describes one tag style parsed by Gson: a key, an image or text resource, and optional color
 * strings. The companion helpers turn tag keys into matching styles, and the getParsed methods
 * turn color strings into ARGB ints.
 */
package com.`milavia`.sticker.maker.data.model

import android.graphics.Color
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TagStyle(
    @SerializedName("key")
    val key: String,
    @SerializedName("resource_type")
    val type: String, // image or string
    @SerializedName("resource")
    val resource: String, // image resource or text
    @SerializedName("text_color")
    val stringColor: String? = null, // text color
    @SerializedName("fill_color")
    val boxColor: String? = null, // box color
    @SerializedName("stroke_color")
    val strokeColor: String? = null // border color
) : Serializable {

    companion object {
        /**
         * Scans the list and returns the first style whose key matches; a null key returns null
         * without scanning.
         */
        @JvmStatic
        private fun getTag(list: List<TagStyle>, key: String?): TagStyle? {
            if (key == null) return null
            list.forEach { tagStyle ->
                if (tagStyle.key == key) return tagStyle
            }
            return null
        }

        @JvmStatic
        fun getTags(
            tagStyleOptions: List<TagStyle>,
            tagKeys: List<String>?
        ): List<TagStyle>? {
            val tags = mutableListOf<TagStyle>()
            tagKeys?.forEach {
                val tag = getTag(tagStyleOptions, it)
                if (tag != null) tags.add(tag)
            }
            // Keys with no matching style are skipped, so keys [a, x] with only a defined give
            // [a]; a null or empty key list gives null, not an empty list.
            return if (tagKeys.isNullOrEmpty()) null else tags
        }

        const val TYPE_IMAGE = "image"
        const val TYPE_STRING = "string"
    }

    fun isImageType(): Boolean {
        return type == TYPE_IMAGE
    }

    /**
     * Image styles need only a non-empty resource; any other type, not just string, also needs all
     * three colors.
     */
    fun isValid(): Boolean {
        return if (isImageType()) {
            resource.isNotEmpty()
        } else {
            resource.isNotEmpty() &&
                    !stringColor.isNullOrEmpty() &&
                    !boxColor.isNullOrEmpty() &&
                    !strokeColor.isNullOrEmpty()
        }
    }

    fun getParsedStringColor(): Int {
        return if (stringColor.isNullOrEmpty()) 0
        else try {
            Color.parseColor(stringColor)
        } catch (e: Exception) {
            0
        }
    }

    fun getParsedBoxColor(): Int {
        return if (boxColor.isNullOrEmpty()) 0
        else try {
            Color.parseColor(boxColor)
        } catch (e: Exception) {
            0
        }
    }

    fun getParsedStrokeColor(): Int {
        return if (strokeColor.isNullOrEmpty()) 0
        else try {
            Color.parseColor(strokeColor)
        } catch (e: Exception) {
            0
        }
    }

}
