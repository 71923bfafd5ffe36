/*
 * Wraps the shared Firebase Remote Config instance in a fetch that runs until it succeeds once.
 * fetch starts fetchAndActivate only when no fetch is running and none has succeeded yet. The
 * completion listener clears the in-progress flag, records whether the fetch succeeded and logs
 * how long it took. Reads return the caller's default for keys that are not among the activated
 * values. awaitString starts a fetch if needed and polls the in-progress flag, so a failed fetch
 * is tried again by a later call.
 */
package app.remoteconfig

import android.os.SystemClock
import app.common.view.AppUtils
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.yield

object RemoteConfigRepository {
    @JvmField
    val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    @JvmField
    val instance = this
    private var lastFetchTime: Long = 0
    private var fetchInProgress: Boolean = false
    private var fetchSucceeded: Boolean = false

    fun fetch() {
        if (!fetchSucceeded && !fetchInProgress) {
            fetchInProgress = true
            lastFetchTime = SystemClock.elapsedRealtime()
            remoteConfig.fetchAndActivate().addOnCompleteListener(FetchCompleteListener)
        }
    }

    private object FetchCompleteListener :
        OnCompleteListener<Boolean> {
        override fun onComplete(task: Task<Boolean>) {
            fetchInProgress = false
            fetchSucceeded = task.isSuccessful
            val action = if (fetchSucceeded) "success" else "failed"

            val bundle = AppUtils.commonExtra()
            val durationMs = SystemClock.elapsedRealtime() - lastFetchTime
            // Rounds to the nearest second: 1499 ms gives "1" and 1500 ms gives "2".
            val durationSec = ((durationMs + 500) / 1000).toString()
            bundle.putString("duration_s", durationSec)
            AppUtils.logAnalyticsEvent("remote_config", action, bundle)
        }
    }

    @JvmStatic
    fun getLong(key: String, defaultValue: Long): Long {
        // Checking the key set first means a missing key yields the caller's default rather than
        // the library's own fallback value.
        return if (remoteConfig.all.keys.contains(key)) {
            remoteConfig.getLong(key)
        } else {
            defaultValue
        }
    }


    @JvmStatic
    fun getString(key: String, defaultValue: String): String {
        return if (remoteConfig.all.keys.contains(key)) {
            remoteConfig.getString(key)
        } else {
            defaultValue
        }
    }

    // Waits for a running fetch to finish, at most waitTimeMs (0 waits without limit)
    suspend fun awaitString(key: String, defaultValue: String, waitTimeMs: Long): String {
        if (fetchSucceeded) {
            return getString(key, defaultValue)
        }
        if (!fetchInProgress) {
            fetch()
        }

        val startTime = SystemClock.elapsedRealtime()
        var elapsedTime: Long = 0
        // yield does not sleep. The loop keeps polling until the listener clears fetchInProgress
        // or the wait limit passes. After a timeout, the value that is currently activated, or the
        // default, is returned.
        while ((waitTimeMs == 0L || elapsedTime < waitTimeMs) && fetchInProgress) {
            yield()
            elapsedTime = SystemClock.elapsedRealtime() - startTime
        }
        return getString(key, defaultValue)
    }
}
