// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served by a registry): an interstitial that
// loads at once (no network); showing it reports displayed and hidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final MaxAd ad;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.ad = () -> adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(ad));
    }

    /**
     * Displayed then hidden are posted at once with nothing shown, unlike the SDK, where hidden
     * waits for the user to close the ad.
     */
    public void showAd() {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> listener.onAdDisplayed(ad));
        main.post(() -> listener.onAdHidden(ad));
    }
}
