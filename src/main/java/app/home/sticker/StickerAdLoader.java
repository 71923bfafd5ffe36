/*
 * Receives an ad for one ad row and draws it into the holder's container. onAdReady renders an
 * AdHolder inside a horizontally centered child layout. onNativeAdReady renders a NativeAd using a
 * layout whose button, icon, title and description view ids are listed in a NativeAdOptions. Both
 * ready paths store the ad on the holder and then preload another small ad under the same tag, so
 * a later bind's isReady check can find one.
 */
package app.home.sticker;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.image.fun.stickers.create.maker.R;
import com.qisiemoji.mediation.AdHolder;
import com.qisiemoji.mediation.AdSize;
import com.qisiemoji.mediation.NativeAd;
import com.qisiemoji.mediation.NativeAdCallback;
import com.qisiemoji.mediation.NativeAdOptions;

import java.util.ArrayList;

import app.ads.AdManager;
import app.common.view.AppUtils;

public class StickerAdLoader implements NativeAdCallback {

    public final AdContainerViewHolder holder;

    public final Context context;

    public StickerAdLoader(AdContainerViewHolder holder, Context context) {
        this.holder = holder;
        this.context = context;
    }

    @Override
    public void onAdFailed() {
        // Hidden with GONE, so the row takes no space.
        this.holder.itemView.setVisibility(View.GONE);
    }

    @Override
    public void onAdReady(AdHolder<?> adHolder) {
        AdContainerViewHolder adContainerViewHolder = this.holder;
        adContainerViewHolder.adHolder = adHolder;
        // Clearing first stops a rebound holder from showing its previous ad next to the new one.
        adContainerViewHolder.container.removeAllViews();
        // Banner ads need at least 320dp of width; a row not yet laid out (width 0) is not hidden.
        if (adContainerViewHolder.container.getWidth() > 0 && adContainerViewHolder.container.getWidth() < AppUtils.dpToPxInt(320)) {
            // For example, a container laid out 200dp wide is hidden; only the container is hidden
            // here, not the whole row.
            adContainerViewHolder.container.setVisibility(View.GONE);
        } else {
            RelativeLayout relativeLayout = new RelativeLayout(adContainerViewHolder.itemView.getContext());
            // The child layout spans the container's width and centers the rendered ad in it.
            relativeLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adContainerViewHolder.container.addView(relativeLayout, layoutParams);
            AdManager.getSdk().adRenderer.render(adContainerViewHolder.container.getContext(), adHolder, relativeLayout);
        }
        // This preload runs whether the ad was rendered or hidden, and its null callback means
        // nothing is told when it finishes.
        AdManager.getSdk().nativeAdLoader.preload(this.context, this.holder.tag, AdSize.small, null);
    }

    @Override
    public void onNativeAdReady(NativeAd<?> nativeAd) {
        // A null ad skips rendering but still triggers the preload below.
        if (nativeAd != null) {
            AdContainerViewHolder adContainerViewHolder = this.holder;
            adContainerViewHolder.nativeAd = nativeAd;
            // These options name the view ids in the ad layout that the native renderer fills for
            // the given network.
            NativeAdOptions.Builder builder = new NativeAdOptions.Builder(R.layout.ad_native_ad_admob);
            builder.network = "admob";
            builder.buttonId = R.id.ad_button;
            builder.iconId = R.id.ad_icon;
            builder.titleId = R.id.ad_title;
            builder.descriptionId = R.id.ad_desc;
            NativeAdOptions options = builder.build();
            ArrayList<NativeAdOptions> optionsList = new ArrayList<>();
            optionsList.add(options);
            adContainerViewHolder.container.removeAllViews();
            adContainerViewHolder.itemView.setVisibility(View.GONE);
            adContainerViewHolder.itemView.setVisibility(View.VISIBLE);
            AdManager.getSdk().nativeAdRenderer.render(adContainerViewHolder.container.getContext(), adContainerViewHolder.nativeAd, adContainerViewHolder.container, optionsList);
        }
        AdManager.getSdk().nativeAdLoader.preload(this.context, this.holder.tag, AdSize.small, null);
    }
}
