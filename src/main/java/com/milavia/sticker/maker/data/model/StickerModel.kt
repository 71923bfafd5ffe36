package com.`milavia`.sticker.maker.data.model

/**
 * One sticker of the explore feed.
 */
data class StickerModel(
    val imageUrl: String? = null,
    val animated: Boolean = false,
    val editor: String? = null,
)
