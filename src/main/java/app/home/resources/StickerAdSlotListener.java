package app.home.resources;

import com.milavia.sticker.maker.data.model.StickerResource;

import ads.sdk.core.callback.AdCallback;
import app.ads.AdManager;

import kotlin.jvm.internal.Intrinsics;

/**
 * Sticker resource list中的广告回调
 */
public final class StickerAdSlotListener extends AdCallback {

  /**
   * Keeps the tapped resource and position so the detail page opens for them once the ad is done
   * with.
   */
  public final StickerResourceListFragment owner;
  public final StickerResource resource;
  public final int position;

  public StickerAdSlotListener(StickerResourceListFragment owner, StickerResource resource, int position) {
    this.owner = owner;
    this.resource = resource;
    this.position = position;
  }

  // The loaded interstitial is shown at once; closing it opens the detail page.
  @Override
  public void onAdLoaded(String slotId) {
    Intrinsics.checkNotNullParameter(slotId, "slotId");
    AdManager.getSdk().interstitial.show(this.owner.getActivity(), slotId);
  }

  // 广告失败回调处理类: without an ad the detail page opens directly.
  @Override
  public void onAdFailed(String slotId) {
    Intrinsics.checkNotNullParameter(slotId, "slotId");
    StickerResourceListFragment.attachClickListener(this.owner, this.resource, this.position);
  }

  /**
   * Clicking the ad leads on the same way closing it does, through attachClickListener with the
   * stored resource and position. Impression only checks the slot id.
   */
  @Override
  public void onAdClicked(String slotId) {
    Intrinsics.checkNotNullParameter(slotId, "slotId");
    StickerResourceListFragment.attachClickListener(this.owner, this.resource, this.position);
  }

  // 广告关闭后跳转Detail Page
  @Override
  public void onAdClosed(String slotId) {
    Intrinsics.checkNotNullParameter(slotId, "slotId");
    StickerResourceListFragment.attachClickListener(this.owner, this.resource, this.position);
  }

  @Override
  public void onAdShown(String slotId) {
    Intrinsics.checkNotNullParameter(slotId, "slotId");
  }

}
