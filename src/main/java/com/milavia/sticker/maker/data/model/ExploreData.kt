package com.`milavia`.sticker.maker.data.model

/**
 * The explore feed's reply: one page of stickers. The backend's JSON name for the list is not in
 * the code; stickerList is this project's choice.
 */
class ExploreData(val stickerList: List<StickerModel>? = null)
