/*
 * Drives a timed splash progress bar on the main thread and tracks when startup data and the
 * splash interstitial are done. tickRunnable adds speed times the real time elapsed to progress
 * every 10 ms and reports it to listener. Once the three preload methods have set their flags, and
 * the ad has closed or adLoadTimeout has passed, speed rises from 1 to 8. When progress reaches
 * duration, finishAndNotify reports the outcome once and stop clears the handler, listener and
 * activity.
 */
package app.loading

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ads.AdManager
import app.billing.BillingRepository
import app.sticker.data.repository.StickerLocalRepository
import com.milavia.sticker.maker.data.repository.StyleConfigsRepository
import com.`milavia`.sticker.maker.FunApplication
import ads.sdk.core.callback.AdCallback

class SplashPresenter(
    private val duration: Long,
    @JvmField val adLoadTimeout: Long
) {
    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField var listener: SplashListener? = null
    var lastTickTime: Long = 0L
    var elapsed: Long = 0L
    private var progress = 0L
    private var speed = 1
    private var finished = false
    fun isFinished() = finished

    private var mineLoaded = false
    private var adClosed = false
    private var tagsLoaded = false
    private var purchasesLoaded = false



    @JvmField val tickRunnable = object : Runnable {
        override fun run() {
            // Guards against a run that was already queued when stop ran.
            if (finished) return
            val now = SystemClock.elapsedRealtime()
            // While lastTickTime is still 0, the first delta covers all uptime since boot, so it
            // must hold a recent elapsedRealtime before the first run.
            val delta = now - lastTickTime
            lastTickTime = now
            elapsed += delta
            // Checked on every tick, so the ad timeout alone can make the presenter ready once
            // elapsed passes adLoadTimeout.
            if (isReady()) {
                speed = 8
            }
            // At speed 1, progress follows real time; at 8, a 10 ms step adds 80, so 2000 units
            // still left of duration take about 250 ms.
            progress += speed * delta
            listener?.onTick(elapsed, progress, duration)
            if (progress < duration) {
                handler.postDelayed(this, 10)
            } else {
                finishAndNotify()
            }
        }
    }

    /** The splash activity, which shows the interstitial once it has loaded. */
    @JvmField var activity: Activity? = null

    @JvmField val interstitialListener = object : AdCallback() {
        override fun onAdLoaded(oid: String) {
            // The ad is shown only while an activity is attached; stop clears it, so a late load
            // shows nothing.
            activity?.let { AdManager.getSdk().interstitial?.show(it, oid) }
        }

        // Broadcasts the close; adClosed is set by onAdEnded or onAdCompleted.
        override fun onAdClosed(oid: String?) {
            val intent = Intent("com.milavia.sticker.maker.SPLASH_AD_CLOSE")
            LocalBroadcastManager.getInstance(FunApplication.context)
                .sendBroadcast(intent)
            // The close goes through onAdCompleted so that it counts as the ad being done; a null
            // id is passed on as empty.
            onAdCompleted(oid ?: "")
        }


        override fun onAdEnded(oid: String?) {
            adClosed = true
            speedUpIfReady()
        }

        override fun onAdCompleted(oid: String) {
            adClosed = true
            speedUpIfReady()
        }
    }


    fun speedUpIfReady() {
        if (!isReady()) return
        // Once finished, speed is left unchanged.
        if (!finished)
            speed = 8
    }

    // Ready once all data is loaded and the ad is done or the time limit has passed
    fun isReady(): Boolean {
        return mineLoaded && tagsLoaded && (adClosed || elapsed > adLoadTimeout) && purchasesLoaded
    }

    fun finishAndNotify() {
        if (finished) return
        // contentLoaded ignores purchasesLoaded, and a finish that comes from progress alone can
        // report false for both flags.
        listener?.onFinished(mineLoaded && tagsLoaded, adClosed)
        stop()
    }

    suspend fun preloadPurchases(): BillingRepository {
        val billing = BillingRepository.getInstance(FunApplication.context)
        billing.queryPurchases()
        // Set only after queryPurchases returns; if it throws, readiness never comes and progress
        // stays at speed 1.
        purchasesLoaded = true
        speedUpIfReady()
        return billing
    }

    suspend fun preloadMine() {
        StickerLocalRepository.instance.getLocalStickerPacks(
            listOf("online", "avatar", "diy")
        )
        mineLoaded = true
        speedUpIfReady()
    }

    suspend fun preloadTags() {
        // Only a normal return sets tagsLoaded; if the call throws, the presenter never becomes
        // ready.
        StyleConfigsRepository.getStickerTagConfig(8000L)
        tagsLoaded = true
        speedUpIfReady()
    }


    fun stop() {
        if (finished) return
        finished = true
        // A null token removes every pending callback on this handler, so a tick waiting in its 10
        // ms delay is dropped too.
        handler.removeCallbacksAndMessages(null)
        listener = null
        activity = null
    }


    interface SplashListener {
        fun onTick(elapsedTime: Long, progress: Long, maxValue: Long)
        fun onFinished(contentLoaded: Boolean, adClosed: Boolean)
        fun onLoadStart()
    }


}
