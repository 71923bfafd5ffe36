package app.home.sticker;

import android.content.Context;
import android.widget.RelativeLayout;

import com.image.fun.stickers.create.maker.R;

import java.util.ArrayList;

import app.adkit.core.banner.AdHolder;
import app.adkit.core.banner.AdSize;
import app.adkit.core.fetch.AdFetcher;
import app.adkit.core.nativead.NativeAd;
import app.adkit.core.nativead.NativeAdOptions;
import app.ads.AdManager;
import app.common.view.AppUtils;

/**
 * Shows a fetched banner or native ad in an ad row, then requests another ad for the same tag.
 */
public class StickerAdLoader implements AdFetcher.Callback {

    public final AdContainerViewHolder holder;

    public final Context context;

    public StickerAdLoader(AdContainerViewHolder adContainerViewHolder, Context context) {
        this.holder = adContainerViewHolder;
        this.context = context;
    }

    @Override
    public void onAdUnavailable() {
        // 8 is View.GONE, so the row takes no space.
        this.holder.itemView.setVisibility(8);
    }

    @Override
    public void onBannerAd(AdHolder adHolder) {
        AdContainerViewHolder adContainerViewHolder = this.holder;
        // The holder keeps the shown banner.
        adContainerViewHolder.adHolder = adHolder;
        adContainerViewHolder.container.removeAllViews();
        // Banner ads need at least 320dp of width
        if (adContainerViewHolder.container.getWidth() < AppUtils.dpToPxInt(320)) {
            adContainerViewHolder.container.setVisibility(8);
        } else {
            RelativeLayout relativeLayout = new RelativeLayout(adContainerViewHolder.itemView.getContext());
            // 1 is Gravity.CENTER_HORIZONTAL; the layout params are MATCH_PARENT width and
            // WRAP_CONTENT height.
            relativeLayout.setHorizontalGravity(1);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
            adContainerViewHolder.container.addView(relativeLayout, layoutParams);
            AdManager.Companion.getInstance().bannerAdRenderer.render(adContainerViewHolder.container.getContext(), adHolder, relativeLayout);
        }
        // After each banner another ad is loaded for the tag with no listener.
        AdManager.Companion.getInstance().adLoader.loadAd(this.context, this.holder.tag, AdSize.small, null);
    }

    @Override
    public void onNativeAd(NativeAd nativeAd) {
        // A null ad leaves the row unchanged but still triggers the next load below.
        if (nativeAd != null) {
            AdContainerViewHolder adContainerViewHolder = this.holder;
            adContainerViewHolder.nativeAd = nativeAd;
            // These view ids must exist in ad_native_ad_admob for the renderer to fill them.
            NativeAdOptions.Builder builder = new NativeAdOptions.Builder(R.layout.ad_native_ad_admob);
            builder.network = "admob";
            builder.buttonId = R.id.ad_button;
            builder.iconId = R.id.ad_icon;
            builder.titleId = R.id.ad_title;
            builder.descId = R.id.ad_desc;
            NativeAdOptions options = builder.build();
            ArrayList<NativeAdOptions> arrayList = new ArrayList<>();
            arrayList.add(options);
            adContainerViewHolder.container.removeAllViews();
            // The row goes to GONE and then to VISIBLE before rendering.
            adContainerViewHolder.itemView.setVisibility(8);
            adContainerViewHolder.itemView.setVisibility(0);
            AdManager.Companion.getInstance().nativeAdRenderer.render(adContainerViewHolder.container.getContext(), adContainerViewHolder.nativeAd, adContainerViewHolder.container, arrayList);
        }
        AdManager.Companion.getInstance().adLoader.loadAd(this.context, this.holder.tag, AdSize.small, null);
    }
}
