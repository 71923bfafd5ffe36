/*
 * Connects AppLovin MAX to BaseAdapter. Interstitials are loaded here into InterstitialCache,
 * banners go through AppLovinBannerAdapter, and rewarded ads go through RewardedAdManager. Native
 * ads are not supported. Each show takes a cached ad, shows it and drops it, so a cached ad can be
 * shown only once. initialize sets up the SDK, and release empties every cache.
 */
package app.ads.applovin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;

import app.ads.applovin.banner.AppLovinBannerAdapter;
import app.ads.interstitial.InterstitialCache;
import app.ads.interstitial.InterstitialCacheListener;
import app.ads.rewarded.RewardedAdManager;
import app.ads.rewardedcache.RewardedCache;
import app.ads.base.AdapterConfig;
import app.ads.base.BaseAdapter;
import app.ads.base.InitCallback;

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
 * The applovin AD data source
 */
public class AppLovinAdapter extends BaseAdapter {
    public InterstitialCache interstitialCache = new InterstitialCache();
    public AppLovinBannerAdapter banner = new AppLovinBannerAdapter();
    public RewardedCache rewardedAdCache = new RewardedCache();
    public RewardedAdManager rewarded = new RewardedAdManager();
    public AppLovinAdapter(AdapterConfig config) {
        super(config);
    }

    @Override
    public boolean isSourceSupported(String sourceName) {
        // Matching is exact, so null, the empty string and other casings give false.
        return  !TextUtils.isEmpty(sourceName) && "applovin".equals(sourceName);
    }

    @Override
    public void setCallback(AdRequestCallback callback) {
        // Set this before loading: loadAd reads interstitialCache.callback when it builds its
        // wrapper, so a callback set later misses loads already under way.
        this.interstitialCache.callback = callback;
        this.banner.callback = callback;
        this.rewardedAdCache.callback = callback;
        this.rewarded.callback = callback;

    }

    @Override
    public void loadNative(Context context, String adId, AdCallback adCallback) {

    }

    @Override
    public boolean isNativeReady(String adId) {
        // Native ads are never ready here, and getNativeAd always returns null.
        return false;
    }

    @Override
    public NativeAd getNativeAd(String adId) {
        return null;
    }

    @Override
    public void showNative(Context context, NativeAd nativeAd, ViewGroup container, NativeAdOptions opt) {

    }



    @Override
    public AdHolder getBannerAd(String adId) {
        return banner.getBannerAd(adId);
    }

    @Override
    public boolean isBannerAd(AdHolder holder) { return holder.ad instanceof MaxAdView; }

    @Override
    public boolean canShowNative(NativeAd ad) {
        return false;
    }

    @Override
    public void showBanner(Context context, AdHolder holder, ViewGroup container) {
        banner.showBanner(context, holder, container);
    }




    @Override
    public boolean isBannerReady(String adId) {
        return banner.isBannerReady(adId);
    }

    @Override
    public boolean isInterstitialReady(String adId) {
        return interstitialCache.isInterstitialReady(adId);
    }

    @Override
    public boolean isRewardedReady(String adId) {
        return rewarded.isRewardedReady(adId);
    }

    @Override
    public void showAd(Context context, String adId) {
        super.showAd(context, adId);
        // Shows the first cached interstitial for the id and removes it. For example, with two
        // cached ads one is left afterwards. A missing or empty list does nothing.
        List<MaxInterstitialAd> ads = interstitialCache.adCache.get(adId);
        if (ads != null && ads.size() > 0) {
            MaxInterstitialAd ad = ads.get(0);
            ad.showAd();
            ads.remove(ad);
        }
    }


    @Override
    public void show(Activity activity, String adId) {
        // At most one rewarded ad is cached per id; after it is removed, isRewardedReady reports
        // false until the next load.
        MaxRewardedAd ad = rewarded.rewardedCache.get(adId);
        if (ad != null) {
            ad.showAd();
            rewarded.rewardedCache.remove(adId);
        }
    }

    @Override
    public void loadAd(Context context, String adId, AdCallback adCallback) {

        super.loadAd(context, adId, adCallback);
        InterstitialCache interstitialCache = this.interstitialCache;
        AdLog.log("start load applovin " + adId);
        // An ad already cached is reported loaded at once, with no new request.
        if (interstitialCache.isInterstitialReady(adId)) {
            if (adCallback != null) {
                adCallback.onLoaded(adId);
            }
        } else {
            AdLog.log(context.toString());
            // MaxInterstitialAd needs an Activity
            if (context instanceof Activity) {
                // With a non-Activity context, nothing is loaded and adCallback is never called.
                MaxInterstitialAd ad = new MaxInterstitialAd(adId, (Activity) context);
                // The wrapper carries both the caller's callback and the cache's request callback,
                // so both receive the events of this load.
                ad.setListener(new InterstitialCacheListener(interstitialCache, adId,
                        new AdCallbackWrapper(adId, adCallback, interstitialCache.callback), adId, ad));
                ad.loadAd();
            }
        }
    }

    @Override
    public void loadBanner(Context context, String adId, AdSize adSize, AdCallback adCallback) {
        banner.loadBanner(context, adId, adSize, adCallback);

    }

    @Override
    public void loadRewarded(Context context, String adId, RewardCallback listener) {
        rewarded.loadRewarded(context, adId, listener);
    }

    @Override
    public void release() {
        // All four caches are cleared; adapters and callbacks stay set, so loads can start again.
        interstitialCache.adCache.clear();
        banner.cache.clear();
        rewardedAdCache.adCache.clear();
        rewarded.rewardedCache.clear();


    }

    @Override
    public void initialize(Context context, AdapterConfig adapterConfig, InitCallback initCallback) {

            // Debug mode turns on verbose SDK logging and registers this device's advertising id
            // as a test device on a background thread.
            if (adapterConfig.debugMode) {
                AppLovinSdk.getInstance(context).getSettings().setVerboseLogging(true);
                final ContextProviderImpl contextProvider = new ContextProviderImpl(context);
                // The advertising id must be read off the main thread
                new Thread(new AdvertisingIdTask(context, contextProvider)).start();
            }
            // The mediation provider is set before initializeSdk, so initialization runs with it.
            AppLovinSdk.getInstance(context).setMediationProvider("max");
            // The outcome reaches initCallback through AppLovinInitListener.
            AppLovinSdk.initializeSdk(context, new AppLovinInitListener(initCallback));
    }

}
