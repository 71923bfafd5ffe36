// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served by a registry): a rewarded ad that
// loads at once (no network); showing it reports displayed, the reward and hidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {
    private final MaxAd ad;
    private MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId) {
        this.ad = () -> adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(ad));
    }

    /**
     * A reward labelled reward is always granted and the ad closes at once, unlike the SDK, which
     * grants only after the user watches the ad.
     */
    public void showAd() {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> listener.onAdDisplayed(ad));
        main.post(() -> listener.onUserRewarded(ad, () -> "reward"));
        main.post(() -> listener.onAdHidden(ad));
    }
}
