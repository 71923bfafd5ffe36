// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk, not served by a
// registry): events common to every ad.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
