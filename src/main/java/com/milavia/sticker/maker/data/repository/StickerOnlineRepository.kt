/*
 * Fetches sticker resources from a remote HTTP API and parses the returned JSON into model
 * objects. Each public function does its request and its parsing on the IO dispatcher. A null or
 * blank response body gives an empty list or null rather than an error.
 */
package com.`milavia`.sticker.maker.data.repository

import app.sticker.data.repository.ResourceListCoroutine
import app.sticker.data.repository.StickerResourceCoroutine
import com.`milavia`.sticker.maker.data.model.StickerResource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.Request

object StickerOnlineRepository {

    suspend fun getOnlineStickerResources(
        tab: String,
        pageNum: Int,
        pageSize: Int
    ): List<StickerResource> {
        // Any tab other than the exact string "For you" is requested as "Trending"; for example,
        // "Popular" is sent as "Trending".
        val pageName = if (tab == "For you") "For you" else "Trending"

        val jsonStr = withContext(Dispatchers.IO) {
            withContext(Dispatchers.IO) {
                try {
                    val httpUrl = HttpUrl.Builder()
                        .scheme("https")
                        .host("api.stickers.example")
                        .addPathSegments("v1/stickermaker/stickers/list")
                        .addQueryParameter("pageName", pageName)
                        .addQueryParameter("pageNum", pageNum.toString())
                        .addQueryParameter("pageSize", pageSize.toString())
                        .build()

                    val request = Request.Builder().url(httpUrl).build()
                    val call = StickerNetworkHelper.getOkHttpClient().newCall(request)
                    // execute() blocks the thread until the server replies, which is why it runs
                    // on the IO dispatcher; any exception here is printed and turns the result
                    // into null.
                    val response = call.execute()
                    response.body?.string()
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
        }
        // A null or blank body, including one from a failed request, skips parsing and returns an
        // empty list.
        return if (!jsonStr.isNullOrBlank()) {
            withContext(Dispatchers.IO) {
                ResourceListCoroutine.parseOnlineStickerResources(jsonStr)
            }
        } else {
            arrayListOf()
        }
    }

    /**
     * Looks up one sticker pack by its key and returns null instead of parsing when the reply is
     * null or blank.
     */
    suspend fun getOnlineStickerByPackKey(packKey: String): StickerResource? {
        val jsonStr = withContext(Dispatchers.IO) {
            withContext(Dispatchers.IO) {
                fetchStickerByKey(packKey)
            }
        }
        return if (!jsonStr.isNullOrBlank()) {
            withContext(Dispatchers.IO) {
                StickerResourceCoroutine.parseStickerByPackKey(jsonStr)
            }
        } else {
            null
        }
    }
}
