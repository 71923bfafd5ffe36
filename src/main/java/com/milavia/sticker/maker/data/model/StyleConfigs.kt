/*
 * Gson model of the style config, holding default type keys, tag styles and types; any list may be
 * null.
 */
package com.`milavia`.sticker.maker.data.model

import com.google.gson.annotations.SerializedName

data class StyleConfigs(
    @SerializedName("default_types")
    val defaultTypes: List<Int>? = null,
    @SerializedName("tag_styles")
    val tagStyleList: List<TagStyle>? = null,
    @SerializedName("types")
    val typeList: List<Type>? = null,
)
