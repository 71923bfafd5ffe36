// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads 19.x, not served by a
// registry): rewarded display events.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {
    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public abstract void onUserEarnedReward(RewardItem reward);
}
