/*
 * Exposes AdMob to the mediation layer as the "admob" source and hands all rewarded traffic to one
 * AdmobAdapter, built from the config's test devices and network extras. Initialization uses the
 * application context and reports success right away. Every other format answers with a load
 * failure, false readiness, a null ad or a no-op, so callers get no interstitial, native or banner
 * ad from this source.
 */
package app.ads.admob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.android.gms.ads.MobileAds;
import com.qisiemoji.mediation.AdHolder;
import com.qisiemoji.mediation.AdSize;
import com.qisiemoji.mediation.NativeAd;
import com.qisiemoji.mediation.NativeAdOptions;

import app.ads.admob.reward.AdmobAdapter;
import app.ads.base.AdapterConfig;
import app.ads.base.BaseAdapter;
import app.ads.base.InitCallback;
import app.ads.mediation.callback.AdCallback;
import app.ads.mediation.callback.AdRequestCallback;
import app.ads.mediation.reward.RewardCallback;

/**
 * The AdMob source ("admob"). Rewarded ads go through AdmobAdapter; this adapter serves no AdMob
 * interstitial, native or banner unit: those loads report failure and nothing is ever ready.
 */
public class AdmobMediationAdapter extends BaseAdapter {
    /**
     * Used by load, show, readiness, setCallback and release; this adapter sets its callback field
     * and clears its rewardedAds cache directly.
     */
    public final AdmobAdapter rewarded;

    public AdmobMediationAdapter(AdmobConfig config) {
        super(config);
        // Targeting and extras are fixed here from the constructor's config; a config passed later
        // to initialize does not rebuild them.
        this.rewarded = new AdmobAdapter(new AdRequestTargeting(config.testDevices), new AdRequestExtras(config.networkExtras));
    }

    @Override
    public void initialize(Context context, AdapterConfig config, InitCallback initCallback) {
        super.initialize(context, config, initCallback);
        MobileAds.initialize(context.getApplicationContext());
        // Success is reported, tagged "admob", as soon as MobileAds.initialize returns; this code
        // waits for no completion signal from the SDK.
        if (initCallback != null) {
            initCallback.onInitResult(true, "admob");
        }
    }

    @Override
    public boolean isSourceSupported(String source) {
        // Only the exact string "admob" matches; null or empty returns false.
        return !TextUtils.isEmpty(source) && "admob".equals(source);
    }

    @Override
    public void setCallback(AdRequestCallback callback) {
        // Only the rewarded path gets the request callback, because rewarded is the only format
        // this adapter loads.
        rewarded.callback = callback;
    }

    @Override
    public void release() {
        // Drops cached rewarded ads without showing them; the callback stays in place.
        rewarded.rewardedAds.clear();
    }

    @Override
    public void loadRewarded(Context context, String unitId, RewardCallback callback) {
        rewarded.loadRewarded(context, unitId, callback);
    }

    @Override
    public void show(Activity activity, String unitId) {
        rewarded.show(activity, unitId);
    }

    @Override
    public boolean isRewardedReady(String unitId) {
        return rewarded.isRewardedReady(unitId);
    }

    @Override
    public boolean isInterstitialReady(String unitId) {
        return false;
    }

    @Override
    public void loadAd(Context context, String unitId, AdCallback callback) {
        // The base load runs first, and then the caller is told of failure at once, so an
        // interstitial request here never succeeds.
        super.loadAd(context, unitId, callback);
        if (callback != null) callback.onLoadFailed(unitId);
    }

    @Override
    public void loadNative(Context context, String unitId, AdCallback callback) {
        // Failure is reported before the method returns, and a null callback is skipped without
        // error.
        if (callback != null) callback.onLoadFailed(unitId);
    }

    @Override
    public boolean isNativeReady(String unitId) {
        return false;
    }

    @Override
    public NativeAd getNativeAd(String unitId) {
        return null;
    }

    @Override
    public void showNative(Context context, NativeAd ad, ViewGroup container, NativeAdOptions options) {
    }

    @Override
    public boolean canShowNative(NativeAd ad) {
        return false;
    }

    @Override
    public void loadBanner(Context context, String unitId, AdSize size, AdCallback callback) {
        if (callback != null) callback.onLoadFailed(unitId);
    }

    @Override
    public AdHolder getBannerAd(String unitId) {
        return null;
    }

    @Override
    public boolean isBannerAd(AdHolder holder) {
        return false;
    }

    @Override
    public void showBanner(Context context, AdHolder holder, ViewGroup container) {
    }

    @Override
    public boolean isBannerReady(String unitId) {
        return false;
    }
}
