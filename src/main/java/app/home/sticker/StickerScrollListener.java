/*
 * Logs a sticker_slide analytics event for one sticker row each time its nested grid stops
 * scrolling. The event carries the row's name, key and bound position, the pack's whitelist flag
 * and lock type, and the last visible grid position as the showed value. A row with no sticker
 * pack logs nothing.
 */
package app.home.sticker;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milavia.sticker.maker.data.model.StickerPack;
import com.milavia.sticker.maker.data.model.StickerResource;

import app.common.view.AppUtils;

public class StickerScrollListener extends RecyclerView.OnScrollListener {

    public final StickerListAdapter adapter;

    public final GridLayoutManager layoutManager;

    public final StickerResource resource;

    public final int position;

    public StickerScrollListener(StickerListAdapter adapter, GridLayoutManager layoutManager, StickerResource resource, int position) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
        this.resource = resource;
        this.position = position;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // One event is logged per finished scroll.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // For example, if a five-column grid stops with its third row, positions 10 to 14,
            // last on screen, this gives 14, which is sent as the string "14".
            int lastVisiblePosition = this.layoutManager.findLastVisibleItemPosition();
            StickerPack stickerPack = this.resource.getStickerPack();
            if (stickerPack != null) {
                Bundle bundle = AppUtils.addStickerPackStatus(AppUtils.createDefaultBundle(), this.resource.getName(), this.resource.getKey(), this.position, stickerPack.isWhitelistedToWhatsApp(), stickerPack.getLockType());
                bundle.putString("showed", String.valueOf(lastVisiblePosition));
                AppUtils.logAnalyticsEvent(this.adapter.pageName, "sticker_slide", bundle);
            }
        }
    }
}
