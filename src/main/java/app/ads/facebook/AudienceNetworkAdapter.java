/*
 * Adapts Audience Network to the mediation layer as the "fb" source, with everything keyed by slot
 * unit id. Interstitials are loaded and shown here against InterstitialManager's cache, and
 * InterstitialLoadListener files each loaded ad. Native, banner and rewarded work is handed to the
 * matching managers, each of which wraps the caller's callback together with the shared request
 * callback. Interstitial loads and native loads and shows do nothing useful until
 * AudienceNetworkAds reports the SDK initialized; banner and rewarded calls make no such check.
 */
package app.ads.facebook;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.RewardedVideoAd;

import app.ads.base.AdapterConfig;
import app.ads.base.BaseAdapter;
import app.ads.base.InitCallback;
import app.ads.mediation.adapter.facebook.banner.BannerManager;
import app.ads.mediation.adapter.facebook.interstitial.InterstitialLoadListener;
import app.ads.mediation.adapter.facebook.interstitial.InterstitialManager;
import app.ads.mediation.adapter.facebook.mediaview.MediaViewCache;
import app.ads.mediation.adapter.facebook.nativead.NativeManager;
import app.ads.mediation.adapter.facebook.rewarded.RewardedManager;
import com.qisiemoji.mediation.AdHolder;
import com.qisiemoji.mediation.AdSize;
import app.ads.mediation.callback.AdCallback;
import app.ads.mediation.callback.AdCallbackWrapper;
import app.ads.mediation.callback.AdRequestCallback;
import app.ads.mediation.log.AdLog;
import com.qisiemoji.mediation.NativeAd;
import com.qisiemoji.mediation.NativeAdOptions;
import app.ads.mediation.reward.RewardCallback;

import java.util.List;

/**
 * Facebook Audience Network SDK adapter.
 */
public class AudienceNetworkAdapter extends BaseAdapter {
    /**
     * Each manager keeps its own cache. setCallback and release touch all five, so a new manager
     * must be added to both.
     */
    public InterstitialManager interstitial = new InterstitialManager();
    public NativeManager nativeAd = new NativeManager();
    public BannerManager banner = new BannerManager();
    public MediaViewCache mediaView = new MediaViewCache();
    public RewardedManager rewardedVideo = new RewardedManager();

    /**
     * Only the base constructor runs here; SDK setup waits for initialize.
     */
    public AudienceNetworkAdapter(AdapterConfig config) {
        super(config);
    }

    /**
     * One AdRequestCallback is shared by all five managers. A later call replaces it on each one.
     */
    @Override
    public void setCallback(AdRequestCallback callback) {
        this.interstitial.callback = callback;
        this.nativeAd.callback = callback;
        this.banner.callback = callback;
        this.mediaView.callback = callback;
        this.rewardedVideo.callback = callback;
    }

    @Override
    public boolean isBannerAd(AdHolder holder) {
        // Matches Audience Network AdView holders, which are the kind BannerManager hands out.
        return holder.ad instanceof AdView;
    }

    /**
     * Empties every cache and drops loaded ads without showing them. The manager objects
     * themselves are kept.
     */
    @Override
    public void release() {
        interstitial.adCache.clear();
        nativeAd.nativeCache.clear();
        banner.bannerCache.clear();
        mediaView.cache.clear();
        rewardedVideo.rewardedCache.clear();
    }

    @Override
    public void initialize(Context context, AdapterConfig config, InitCallback initCallback) {
        // Debug mode enables test ads and makes integration errors crash, so setup mistakes
        // surface during development.
        if (config.debugMode) {
            AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CRASH_DEBUG_MODE);
            AdSettings.setTestMode(true);
            AdSettings.turnOnSDKDebugger(context.getApplicationContext());
        }
        // Test devices are registered whether or not debug mode is on.
        if (config.testDevices != null) {
            AdSettings.addTestDevices(config.testDevices);
        }
        // Both calls take the application context rather than the one passed in, so no Activity
        // reference is handed to the SDK. The result arrives through FacebookInitListener.
        AudienceNetworkAds
                .buildInitSettings(context.getApplicationContext())
                .withInitListener(new FacebookInitListener(initCallback))
                .initialize();
    }

    @Override
    public void loadAd(Context context, String slotUnitId, AdCallback callback) {
        // The base call only validates and logs. Bad input does not stop this method.
        super.loadAd(context, slotUnitId, callback);
        // The wrapper built below reads manager.callback now, so a setCallback made after this
        // call does not reach this load.
        InterstitialManager manager = interstitial;
        AdLog.log("start load fb " + slotUnitId);
        // An uninitialized SDK reports onLoadFailed here, and nothing is loaded.
        if (!AudienceNetworkAds.isInitialized(context)) {
            if (callback != null) {
                callback.onLoadFailed(slotUnitId);
            }
            AdLog.log("fb not init");
            return;
        }
        // A cached interstitial for this slot skips the network request and reports loaded
        // immediately.
        if (manager.isInterstitialReady(slotUnitId)) {
            if (callback != null) {
                callback.onLoaded(slotUnitId);
            }
        } else {
            // slotUnitId serves as both the unit id and the cache key. Loaded ads are therefore
            // filed under the same id that showAd and isInterstitialReady look up.
            InterstitialAd ad = new InterstitialAd(context, slotUnitId);
            // The listener gets the manager so that it can add ad to adCache on success; the
            // wrapper sends load results to both callback and the request callback.
            ad.loadAd(ad.buildLoadAdConfig()
                    .withAdListener(new InterstitialLoadListener(manager, slotUnitId,
                            new AdCallbackWrapper(slotUnitId, callback, manager.callback), slotUnitId, ad))
                    .build());
        }
    }

    @Override
    public void showAd(Context context, String slotUnitId) {
        // The base showAd runs even when no ad is cached for the slot.
        super.showAd(context, slotUnitId);
        // Shows the oldest cached ad at index 0, then removes it, so each ad is shown at most
        // once. A missing or empty list does nothing.
        List<InterstitialAd> ads = interstitial.adCache.get(slotUnitId);
        if (ads != null && ads.size() > 0) {
            InterstitialAd ad = ads.get(0);
            ad.show();
            ads.remove(ad);
        }
    }

    @Override
    public void show(Activity context, String slotUnitId) {
        // Holds one rewarded video per slot. Showing removes the entry, so readiness stays false
        // until the next load.
        RewardedVideoAd ad = rewardedVideo.rewardedCache.get(slotUnitId);
        if (ad != null) {
            ad.show();
            rewardedVideo.rewardedCache.remove(slotUnitId);
        }
    }

    @Override
    public boolean isSourceSupported(String source) {
        // Matches only the exact string "fb". Null or empty returns false.
        return !TextUtils.isEmpty(source) && "fb".equals(source);
    }

    @Override
    public void loadNative(Context context, String slotUnitId, AdCallback callback) {
        // Before the SDK is initialized, native loads are skipped and no callback is told.
        if (!AudienceNetworkAds.isInitialized(context)) {
            return;
        }
        nativeAd.loadNative(context, slotUnitId, callback);
    }

    @Override
    public boolean isNativeReady(String slotUnitId) {
        // Readiness checks look only at the managers' caches and do not consult SDK
        // initialization.
        return nativeAd.isNativeReady(slotUnitId);
    }

    @Override
    public boolean isRewardedReady(String slotUnitId) {
        return rewardedVideo.isRewardedReady(slotUnitId);
    }

    @Override
    public boolean isInterstitialReady(String slotUnitId) {
        return interstitial.isInterstitialReady(slotUnitId);
    }

    @Override
    public void loadBanner(Context context, String slotUnitId, AdSize adSize, AdCallback callback) {
        // Banners load without the initialization check that interstitial and native loads make.
        banner.loadBanner(context, slotUnitId, adSize, callback);
    }

    @Override
    public AdHolder getBannerAd(String slotUnitId) {
        return banner.getBannerAd(slotUnitId);
    }

    @Override
    public void showBanner(Context context, AdHolder ad, ViewGroup container) {
        // BannerManager ignores holders that are null or do not wrap an AdView.
        banner.showBanner(context, ad, container);
    }

    @Override
    public boolean isBannerReady(String slotUnitId) {
        return banner.isBannerReady(slotUnitId);
    }

    @Override
    public void loadRewarded(Context context, String slotUnitId, RewardCallback callback) {
        // Rewarded loads also skip the initialization check; RewardedManager answers at once when
        // a video is already cached.
        rewardedVideo.loadRewarded(context, slotUnitId, callback);
    }

    @Override
    public void showNative(Context context, NativeAd nativeMediationAd, ViewGroup container, NativeAdOptions options) {
        // Native display is likewise skipped until the SDK is initialized.
        if (!AudienceNetworkAds.isInitialized(context)) {
            return;
        }
        nativeAd.showNative(context, nativeMediationAd, container, options);
    }

    @Override
    public boolean canShowNative(NativeAd ad) {
        return nativeAd.canShowNative(ad);
    }

    @Override
    public NativeAd getNativeAd(String slotUnitId) {
        // Takes the oldest cached native ad out of the cache, so a second call returns the next ad
        // or null.
        return nativeAd.getNativeAd(slotUnitId);
    }
}
