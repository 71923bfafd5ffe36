/*
 * Handles taps on the list banner by opening a store listing through AppUtils, using the holder's
 * itemView for the context, and then logging a fas_banner click event.
 */
package app.home.sticker;

import android.view.View;

import app.common.view.AppUtils;

import kotlin.jvm.internal.Intrinsics;

public final class BannerClickListener implements View.OnClickListener {

  public final BannerViewHolder holder;

  public BannerClickListener(BannerViewHolder holder) {
    this.holder = holder;
  }

  @Override
  public final void onClick(View view) {
    View itemView = this.holder.itemView;
    Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
    AppUtils.openPlayStoreLink(itemView.getContext(), "https://play.google.com/store/apps/details?id=wasticker.animated.sticker&referrer=utm_source%3Dstickermaker");
    AppUtils.logFallbackEvent("fas_banner", "click");
  }

}
