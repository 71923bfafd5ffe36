// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads 19.x, not served by a
// registry): a rewarded interstitial (only held in a cache by the app).
package com.google.android.gms.ads.rewardedinterstitial;

public class RewardedInterstitialAd {
}
