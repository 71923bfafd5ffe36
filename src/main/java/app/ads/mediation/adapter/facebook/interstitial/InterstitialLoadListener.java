/*
 * Bridges one Audience Network interstitial's listener events to an AdCallback. A successful load
 * files the ad in the manager's cache under slotId, and load, show, close and click events are
 * passed on with unitId. The adapter passes the same id for both, so the cache key and the
 * reported id always match there.
 */
package app.ads.mediation.adapter.facebook.interstitial;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import app.ads.mediation.callback.AdCallback;

import java.util.ArrayList;

/**
 * Files the interstitial it was built for under slotId once it loads, and passes its events on.
 */
public class InterstitialLoadListener implements InterstitialAdListener {
    public final InterstitialManager manager;
    public final String unitId;
    public final AdCallback callback;
    public final String slotId;
    public final InterstitialAd ad;

    public InterstitialLoadListener(InterstitialManager manager, String unitId, AdCallback callback, String slotId, InterstitialAd ad) {
        this.manager = manager;
        this.unitId = unitId;
        this.callback = callback;
        this.slotId = slotId;
        this.ad = ad;
    }

    @Override
    public void onAdLoaded(Ad loaded) {
        manager.adCache.computeIfAbsent(slotId, k -> new ArrayList<>()).add(ad);
        // The ad is filed before the callback runs, so code reacting to onLoaded already finds it
        // ready.
        callback.onLoaded(unitId);
    }

    @Override
    public void onError(Ad failed, AdError error) {
        callback.onLoadFailed(unitId);
    }

    @Override
    public void onInterstitialDisplayed(Ad shown) {
        callback.onShown(unitId);
    }

    @Override
    public void onInterstitialDismissed(Ad closed) {
        callback.onClosed(unitId);
    }

    @Override
    public void onAdClicked(Ad clicked) {
        callback.onClicked(unitId);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
