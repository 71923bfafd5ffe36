/*
 * Loads Audience Network native ads into a list per unit, wraps the oldest one in a mediation
 * NativeAd when asked, and hands display to the SDK's shared native renderer. Each load builds its
 * own AdCallbackWrapper, so load results reach both the caller and the request callback.
 */
package app.ads.mediation.adapter.facebook.nativead;

import android.content.Context;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.qisiemoji.mediation.AdSdk;
import com.qisiemoji.mediation.NativeAd;
import com.qisiemoji.mediation.NativeAdOptions;

import app.ads.mediation.callback.AdCallback;
import app.ads.mediation.callback.AdCallbackWrapper;
import app.ads.mediation.callback.AdRequestCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads Audience Network native ads, keeps them by unit id, and shows one in a layout of the app.
 */
public class NativeManager {
    public AdRequestCallback callback;
    public final Map<String, List<com.facebook.ads.NativeAd>> nativeCache = new ConcurrentHashMap<>();

    public boolean isNativeReady(String unitId) {
        List<com.facebook.ads.NativeAd> ads = nativeCache.get(unitId);
        return ads != null && !ads.isEmpty();
    }

    public void loadNative(Context context, String unitId, AdCallback adCallback) {
        // The request callback is captured here. No readiness check is made, so each call starts a
        // new request even when ads are already cached.
        AdCallback events = new AdCallbackWrapper(unitId, adCallback, callback);
        com.facebook.ads.NativeAd ad = new com.facebook.ads.NativeAd(context, unitId);
        ad.loadAd(ad.buildLoadAdConfig().withAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad loaded) {
                // Each success adds one ad to the list, so repeated loads queue several ads for
                // the same unit.
                nativeCache.computeIfAbsent(unitId, k -> new ArrayList<>()).add(ad);
                events.onLoaded(unitId);
            }

            @Override
            public void onError(Ad failed, AdError error) {
                events.onLoadFailed(unitId);
            }

            @Override
            public void onAdClicked(Ad clicked) {
                events.onClicked(unitId);
            }

            @Override
            public void onLoggingImpression(Ad shown) {
                events.onShown(unitId);
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        }).build());
    }

    public NativeAd getNativeAd(String unitId) {
        // Removing at index 0 hands out each loaded ad once, oldest first.
        return isNativeReady(unitId) ? new NativeAd<>(unitId, nativeCache.get(unitId).remove(0)) : null;
    }

    public boolean canShowNative(NativeAd ad) {
        // Checks the type of the wrapped ad, so native ads from other networks are rejected.
        return ad != null && ad.ad instanceof com.facebook.ads.NativeAd;
    }

    public void showNative(Context context, NativeAd ad, ViewGroup container, NativeAdOptions options) {
        // The options are wrapped in a one-element list; singletonList also accepts null, so null
        // options become a list holding null.
        AdSdk.getInstance().nativeAdRenderer.render(context, ad, container, Collections.singletonList(options));
    }
}
