package app.home.sticker;

import android.content.Context;

import com.qisiemoji.mediation.AdListener;
import app.ads.AdManager;

/**
 * Load callback for an ad row in the sticker list.
 */
public class StickerAdCallback extends AdListener {

    public final AdContainerViewHolder holder;

    public StickerAdCallback(AdContainerViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAdFailed(String slotId) {
        // Failure empties the container and hides the row (8 is View.GONE).
        this.holder.container.removeAllViews();
        this.holder.itemView.setVisibility(8);
    }

    @Override
    public void onAdLoaded(String slotId) {
        AdContainerViewHolder adContainerViewHolder = this.holder;
        Context context = adContainerViewHolder.itemView.getContext();
        // Once loaded, the ad is fetched for the holder's tag and shown by StickerAdLoader.
        AdManager.getSdk().nativeAdLoader.load(adContainerViewHolder.tag, new StickerAdLoader(adContainerViewHolder, context));
    }
}
