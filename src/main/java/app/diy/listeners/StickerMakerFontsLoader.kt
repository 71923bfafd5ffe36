/*
 * Downloads the font list on the IO dispatcher, then applies it to the activity's font adapter on
 * the caller's context.
 */
package app.diy.listeners

import android.util.JsonReader
import app.common.view.AppUtils
import com.`milavia`.sticker.maker.data.repository.StickerNetworkHelper
import com.`milavia`.sticker.maker.diy.activity.StickerMakerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * Fills the font list from the sticker backend ({errorCode, errorMsg, data:{font_list:[..]}}, read
 * by AppUtils.parseFontList). The code does not name the path: v1/stickermaker/fonts is this
 * project's. A failed request leaves the list empty, and the font tab shows its error text.
 */
object StickerMakerFontsLoader {
    const val FONTS_URL = "https://api.stickers.example/v1/stickermaker/fonts"

    suspend fun load(activity: StickerMakerActivity) {
        // Any exception, including a missing body or bad JSON, becomes null and returns early
        // without touching the adapter.
        val fonts = withContext(Dispatchers.IO) {
            try {
                // use closes the response even when parsing throws.
                StickerNetworkHelper.getOkHttpClient().newCall(Request.Builder().url(FONTS_URL).build()).execute()
                    .use { response -> AppUtils.parseFontList(JsonReader(response.body!!.charStream())) }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } ?: return
        // This runs back on the caller's dispatcher after withContext, which has to be the main
        // thread for the adapter update.
        activity.stickerFontAdapter.fonts.clear()
        activity.stickerFontAdapter.fonts.addAll(fonts)
        activity.stickerFontAdapter.notifyDataSetChanged()
    }
}
