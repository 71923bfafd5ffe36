// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk, not served by a
// registry): a rewarded video that loads at once (no network); showing reports the impression, completion
// and close.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {
    private final String placementId;
    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public final class RewardedVideoLoadAdConfig {
        public RewardedVideoLoadAdConfig withAdListener(RewardedVideoAdListener l) {
            listener = l;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return this;
        }
    }

    public RewardedVideoLoadAdConfig buildLoadAdConfig() {
        return new RewardedVideoLoadAdConfig();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(this));
    }

    /**
     * Always completes, so the reward path runs on every show, and returns true even before
     * loadAd. The SDK completes only when the video plays through.
     */
    public boolean show() {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> listener.onLoggingImpression(this));
        main.post(listener::onRewardedVideoCompleted);
        main.post(listener::onRewardedVideoClosed);
        return true;
    }

    public String getPlacementId() {
        return placementId;
    }
}
