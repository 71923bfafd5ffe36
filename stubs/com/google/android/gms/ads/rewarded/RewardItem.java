// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads 19.x, not served by a
// registry): a granted reward.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    String getType();

    int getAmount();
}
