/*
 * Loads the style configuration from remote config once, parses it with Gson and caches it in
 * object-wide state. While a fetch is running, a flag makes other callers wait for it instead of
 * starting another. Once a non-null result is cached, later calls return it without fetching.
 */
package com.`milavia`.sticker.maker.data.repository

import android.os.SystemClock
import app.remoteconfig.RemoteConfigRepository as RemoteConfig
import com.`milavia`.sticker.maker.data.model.StyleConfigs
import com.google.gson.GsonBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

object StyleConfigsRepository {
    private var isFetching = false
    var isLoaded = false
        private set

    private var cachedConfigs: StyleConfigs? = null

    suspend fun getStickerTagConfig(timeOutMs: Long): StyleConfigs? {
        // After a successful load the cached value is returned at once, whatever timeOutMs is.
        if (isLoaded) return cachedConfigs
        val startTime = SystemClock.elapsedRealtime()

        if (isFetching) {
            // Wait for the running fetch; a timeout of 0 waits until it ends
            while (((SystemClock.elapsedRealtime() - startTime < timeOutMs) || (timeOutMs == 0L)) && isFetching) {
                yield()
            }
            SystemClock.elapsedRealtime()
            // A waiting caller returns whatever is cached when the wait ends, which is null if the
            // fetch failed or the timeout passed first.
            return cachedConfigs
        }

        isFetching = true
        try {
            val configStr = RemoteConfig.awaitString("style_configs", "", timeOutMs)
            cachedConfigs = withContext(Dispatchers.Default) {
                val gson = GsonBuilder().create()
                gson.fromJson<StyleConfigs>(configStr, StyleConfigs::class.java)
            }
            // An empty config parses to null, which is not kept, so a later call fetches again.
            isLoaded = cachedConfigs != null
        } finally {
            // Cleared in finally so that a failed or cancelled fetch does not leave waiting
            // callers looping until their timeout.
            isFetching = false
        }
        SystemClock.elapsedRealtime()
        return cachedConfigs
    }
}
