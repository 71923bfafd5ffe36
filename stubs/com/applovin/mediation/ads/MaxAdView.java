// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served by a registry): a banner view that
// loads at once (no network) and shows the text "Ad".
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Activity activity) {
        this(adUnitId, MaxAdFormat.BANNER, activity);
    }

    public MaxAdView(String adUnitId, MaxAdFormat format, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
        TextView text = new TextView(activity);
        text.setText("Ad");
        addView(text);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * The ad always reports loaded on a later main-looper pass with no network and no failure,
     * unlike the SDK, which fetches and may call onAdLoadFailed.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdLoaded(() -> adUnitId);
        });
    }

    public void stopAutoRefresh() {
    }
}
