// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk, not served by a
// registry): a banner view that loads at once (no network) and shows the text "Ad".
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
        TextView text = new TextView(context);
        text.setText("Ad");
        addView(text);
    }

    public final class AdViewLoadConfig {
        public AdViewLoadConfig withAdListener(AdListener l) {
            listener = l;
            return this;
        }

        public AdViewLoadConfig build() {
            return this;
        }
    }

    public AdViewLoadConfig buildLoadAdConfig() {
        return new AdViewLoadConfig();
    }

    /**
     * The ad always reports loaded on a later looper pass and the config is ignored, unlike the
     * SDK, which fetches and may call onError.
     */
    public void loadAd(AdViewLoadConfig config) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(this));
    }

    public String getPlacementId() {
        return placementId;
    }
}
