/*
 * Opens the detail page for one sticker resource on behalf of a StickerResourceListFragment,
 * passing the stored resource and list position. Before launching, it logs the DetailPage show_UV
 * event once per owner. It does this through the owner's hasLoaded flag, which every runnable for
 * that owner shares. After launching, it reinstalls the owner's resourceClickListener on the
 * owner's adapter.
 */
package app.home.resources;

import com.milavia.sticker.maker.data.model.StickerResource;
import com.milavia.sticker.maker.detail.StickerDetailActivity;

import app.common.view.AppUtils;
import app.home.sticker.StickerListAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class StickerDetailRunnable implements Runnable {

    public final StickerResourceListFragment owner;
    public final StickerResource resource;
    public final int position;

    @Override
    public final void run() {
        if (!owner.hasLoaded) {
            AppUtils.logFallbackEvent("DetailPage", "show_UV");
            owner.hasLoaded = true;
        }

        // A null resourceType is passed on as null; otherwise the value is checked as non-null and
        // forwarded.
        if (owner.resourceType == null) {
            // 点击打开Detail Page
            StickerDetailActivity.launcher.startFromResource(owner.getActivity(), this.resource, this.position, null);
        } else {
            String resourceType = owner.resourceType;
            Intrinsics.checkNotNull(resourceType);
            StickerDetailActivity.launcher.startFromResource(owner.getActivity(), this.resource, this.position, resourceType);
        }

        StickerListAdapter adapter = owner.adapter;
        if (adapter != null) {
            adapter.listener = owner.resourceClickListener;
        }

    }

    public StickerDetailRunnable(StickerResourceListFragment owner, StickerResource resource, int position) {
        this.owner = owner;
        this.resource = resource;
        this.position = position;
    }
}
