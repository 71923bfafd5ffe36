package app.ads.base;

import android.content.Context;
import android.text.TextUtils;

import com.qisiemoji.mediation.model.AdSource;

import app.ads.mediation.banner.BannerAdNetwork;
import app.ads.mediation.callback.AdCallback;
import app.ads.mediation.interstitial.AdNetwork;
import app.ads.mediation.log.AdLog;
import app.ads.mediation.nativead.NativeAdCallback;
import app.ads.mediation.reward.RewardedAdNetwork;

/**
 * Base class for ad network adapters.
 */
public abstract class BaseAdapter implements AdNetwork, NativeAdCallback, BannerAdNetwork, RewardedAdNetwork {
    public AdapterConfig config;

    public BaseAdapter() {

    }

    public BaseAdapter(AdapterConfig config) {
        this.config = config;
    }

    /**
     * Initialize the adapter
     *
     * @param context      Context to interact with Android system
     * @param config       The configuration needed for adapter initialization
     * @param initCallback The callback indicating whether the initialization succeeded
     */

    public void initialize(Context context, AdapterConfig config, InitCallback initCallback) {
        // Only stores the config. initCallback is never called by this base version.
        this.config = config;
    }

    public abstract void release();

    @AdSource
    public abstract boolean isSourceSupported(@AdSource String source);

    /**
     * Load interstitial ad, return the ad to the callback.
     *
     * @param context    The context
     * @param slotUnitId The ad unit id used to request ad
     * @param callback   The callback
     */

    public void loadAd(Context context, String slotUnitId, AdCallback callback) {
        // Reports onLoadFailed with the same slotUnitId, which may be null or empty. It neither
        // returns a result nor throws, so overriding methods that call it keep running.
        if (context == null || TextUtils.isEmpty(slotUnitId)) {
            if (callback != null) {
                callback.onLoadFailed(slotUnitId);
            }
        }
        AdLog.log("call adapter's load " + slotUnitId);
    }

    /**
     * Show interstitial ad.
     *
     * @param context    The context
     * @param slotUnitId The ad unit id of the ad to show
     */

    public void showAd(Context context, String slotUnitId) {
        // Only logs in either case. Subclasses do the actual display.
        if (context != null && !TextUtils.isEmpty(slotUnitId)) {
            AdLog.log("call adapter's show " + slotUnitId);
        } else {
            AdLog.log("show failed, context or slotUnitId is null");
        }
    }
}
