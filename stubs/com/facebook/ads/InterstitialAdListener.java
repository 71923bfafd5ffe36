// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk, not served by a
// registry): interstitial events.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
