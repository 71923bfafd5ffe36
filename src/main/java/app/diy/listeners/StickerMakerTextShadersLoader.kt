/*
 * Fetches the text-shader configuration on the IO dispatcher, parses it with Gson into
 * TextShaderConfig, and replaces the shader adapter's list with its data.
 */
package app.diy.listeners

import com.`milavia`.sticker.maker.data.repository.StickerNetworkHelper
import com.`milavia`.sticker.maker.diy.activity.StickerMakerActivity
import com.`milavia`.sticker.maker.diy.model.TextShaderConfig
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * Fills the text-shader list from the sticker backend ({errorCode, errorMsg, text_color:[..]}, read
 * as TextShaderConfig). The code does not name the path: v1/stickermaker/text-shaders is this
 * project's. A failed request leaves the list empty.
 */
object StickerMakerTextShadersLoader {
    const val SHADERS_URL = "https://api.stickers.example/v1/stickermaker/text-shaders"

    suspend fun load(activity: StickerMakerActivity) {
        // Network, parse and missing-body errors all become null, ending the load early and
        // leaving the adapter as it was.
        val config = withContext(Dispatchers.IO) {
            try {
                // string() reads the whole body before use closes the response.
                StickerNetworkHelper.getOkHttpClient().newCall(Request.Builder().url(SHADERS_URL).build()).execute()
                    .use { response -> Gson().fromJson(response.body!!.string(), TextShaderConfig::class.java) }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } ?: return
        // Back on the caller's context. clear followed by addAll replaces the contents of the
        // adapter's own list object in place.
        activity.diyTextShaderAdapter.shaders.clear()
        activity.diyTextShaderAdapter.shaders.addAll(config.data)
        activity.diyTextShaderAdapter.notifyDataSetChanged()
    }
}
