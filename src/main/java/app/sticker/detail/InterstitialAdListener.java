/*
 * Shows each loaded interstitial in the sticker detail activity, then immediately requests the
 * next one for the "stickerDetailInterstitial" slot. Closing an ad does nothing.
 */
package app.sticker.detail;

import com.milavia.sticker.maker.detail.StickerDetailActivity;

import com.qisiemoji.mediation.AdListener;
import com.qisiemoji.mediation.AdSdk;

public final class InterstitialAdListener extends AdListener {
    public final StickerDetailActivity activity;

    @Override
    public void onAdClosed(String slotId) {
    }

    public InterstitialAdListener(StickerDetailActivity stickerDetailActivity) {
        this.activity = stickerDetailActivity;
    }

    @Override
    public void onAdLoaded(String slotId) {
        AdSdk sdk = AdSdk.getInstance();
        sdk.interstitial.show(this.activity, slotId);
        sdk = AdSdk.getInstance();
        // The reload passes null as its third argument, so this listener is not handed to that
        // request.
        sdk.interstitial.load(this.activity, "stickerDetailInterstitial", null);
    }
}
