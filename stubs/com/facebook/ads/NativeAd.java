// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk, not served by a
// registry): a native ad that loads at once (no network); the app binds its own layout.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd implements Ad {
    private final String placementId;
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public final class NativeLoadAdConfig {
        public NativeLoadAdConfig withAdListener(NativeAdListener l) {
            listener = l;
            return this;
        }

        public NativeLoadAdConfig build() {
            return this;
        }
    }

    public NativeLoadAdConfig buildLoadAdConfig() {
        return new NativeLoadAdConfig();
    }

    /**
     * Reports loaded with no assets, unlike the SDK, whose ad carries its headline, body and
     * images.
     */
    public void loadAd(NativeLoadAdConfig config) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(this));
    }

    public String getPlacementId() {
        return placementId;
    }
}
