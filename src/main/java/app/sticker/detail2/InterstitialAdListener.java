package app.sticker.detail2;

import com.milavia.sticker.maker.detail.StickerDetailActivity;

import d.m.a.f;

public final class InterstitialAdListener extends d.m.a.k.a {
    public final StickerDetailActivity activity;

    @Override
    public void b(String slotId) {
    }

    public InterstitialAdListener(StickerDetailActivity stickerDetailActivity) {
        this.activity = stickerDetailActivity;
    }

    /**
     * Both SDK calls get the current activity. The first passes the slot id and the second passes
     * the fixed "stickerDetailInterstitial" key with a null third argument.
     */
    @Override
    public void d(String slotId) {
        f sdk = f.a();
        sdk.f.d(this.activity, slotId);
        sdk = f.a();
        sdk.f.c(this.activity, "stickerDetailInterstitial", null);
    }
}
