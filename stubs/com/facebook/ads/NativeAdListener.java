// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk, not served by a
// registry): native ad events.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
