package app.diy.listeners

import com.`milavia`.sticker.maker.diy.activity.StickerMakerActivity
import com.`milavia`.sticker.maker.diy.model.Font

/**
 * Fills the font list. Its source (JSON read by AppUtils.parseFontList) is not known, so the list
 * stays empty and the font tab shows its error text.
 */
object StickerMakerFontsLoader {
    fun load(activity: StickerMakerActivity) {
        val fonts = emptyList<Font>()
        activity.stickerFontAdapter.fonts.clear()
        activity.stickerFontAdapter.fonts.addAll(fonts)
        activity.stickerFontAdapter.notifyDataSetChanged()
    }
}
