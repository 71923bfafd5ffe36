/*
 * Fetches one sticker pack's JSON reply by key through a single shared client, so its
 * ServerRedirect interceptor applies to every request.
 */
package com.`milavia`.sticker.maker.data.repository

import app.net.client.ServerRedirect
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

object StickerNetworkHelper {
    /**
     * Built on first use by lazy, then reused by every call.
     */
    private val client by lazy { OkHttpClient.Builder().addInterceptor(ServerRedirect.INSTANCE).build() }

    /** The one OkHttpClient that every sticker backend request goes through. */
    @JvmStatic
    fun getOkHttpClient(): OkHttpClient = client
}

/**
 * Fetches the pack-by-key reply ({errorCode, errorMsg, data:{sticker:{..}}}) for [packKey]. Any
 * failure is printed and gives null, as the list request does.
 */
fun fetchStickerByKey(packKey: String): String? = try {
    val httpUrl = HttpUrl.Builder()
        .scheme("https")
        .host("api.stickers.example")
        .addPathSegments("v1/stickermaker/stickers/detail")
        .addQueryParameter("key", packKey)
        .build()
    // execute blocks the caller; an HTTP error status still yields its body text, and a missing
    // body gives null.
    StickerNetworkHelper.getOkHttpClient().newCall(Request.Builder().url(httpUrl).build()).execute().body?.string()
} catch (e: Exception) {
    e.printStackTrace()
    null
}
