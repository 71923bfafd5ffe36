package com.milavia.sticker.maker.search.model

import com.milavia.sticker.maker.data.model.StickerResource

/** The search reply's data: the direct matches and, when there are none, recommended packs. */
data class SearchBean(
    val resourceList: MutableList<StickerResource>?,
    val recommendResourceList: MutableList<StickerResource>?
)
