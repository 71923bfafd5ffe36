package app.home.resources;

import com.milavia.sticker.maker.data.model.StickerResource;

import ads.callback.AdCallback;

import r.t.c.h;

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

  @Override
  public void onAdLoaded(String slotId) {
    h.e(slotId, "slotId");
  }

  // 广告失败回调处理类
  @Override
  public void onAdFailed(String slotId) {
    h.e(slotId, "slotId");
  }

  /**
   * Clicking the ad leads on the same way closing it does, through attachClickListener with the
   * stored resource and position. Load, failure and impression only check the slot id.
   */
  @Override
  public void onAdClicked(String slotId) {
    h.e(slotId, "slotId");
    StickerResourceListFragment.attachClickListener(this.owner, this.resource, this.position);
  }

  // 广告关闭后跳转Detail Page
  @Override
  public void onAdClosed(String slotId) {
    h.e(slotId, "slotId");
    StickerResourceListFragment.attachClickListener(this.owner, this.resource, this.position);
  }

  @Override
  public void onAdImpression(String slotId) {
    h.e(slotId, "slotId");
  }

}
