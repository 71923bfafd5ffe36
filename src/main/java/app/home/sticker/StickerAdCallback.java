/*
 * Preload callback for one ad row. When the preload finishes, it asks the native ad loader for the
 * ad under the holder's tag and passes a StickerAdLoader for the same holder to draw it.
 */
package app.home.sticker;

import android.content.Context;
import android.view.View;

import com.qisiemoji.mediation.AdListener;
import app.ads.AdManager;

public class StickerAdCallback extends AdListener {

    public final AdContainerViewHolder holder;

    public StickerAdCallback(AdContainerViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAdFailed(String slotId) {
        // Failure empties the container and hides the row.
        this.holder.container.removeAllViews();
        this.holder.itemView.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded(String slotId) {
        Context context = this.holder.itemView.getContext();
        AdManager.getSdk().nativeAdLoader.load(this.holder.tag, new StickerAdLoader(this.holder, context));
    }
}
