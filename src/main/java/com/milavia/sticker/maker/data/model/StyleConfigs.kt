package com.`milavia`.sticker.maker.data.model

import d.k.e.c0.b

/**
 * Every field is nullable with a null default, so each may be absent.
 */
data class StyleConfigs(
    @b("default_types")
    val defaultTypes: List<Int>? = null,
    @b("tag_styles")
    val tagStyleList: List<TagStyle>? = null,
    @b("types")
    val typeList: List<Type>? = null,
)
