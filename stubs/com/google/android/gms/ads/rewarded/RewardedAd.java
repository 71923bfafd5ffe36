// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads 19.x, not served by a
// registry): a rewarded ad that loads at once (no network); showing reports opened, the reward and closed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    private final Handler main = new Handler(Looper.getMainLooper());

    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        // Always loads here, with no request made; the real SDK fetches an ad and can fail.
        main.post(callback::onRewardedAdLoaded);
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        main.post(callback::onRewardedAdOpened);
        main.post(() -> callback.onUserEarnedReward(new RewardItem() {
            public String getType() { return "reward"; }

            public int getAmount() { return 1; }
        }));
        main.post(callback::onRewardedAdClosed);
    }
}
