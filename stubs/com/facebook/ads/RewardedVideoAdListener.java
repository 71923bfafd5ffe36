// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk, not served by a
// registry): rewarded video events.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
