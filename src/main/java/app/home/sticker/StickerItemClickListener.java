/*
 * Forwards a click to the listener held by a StickerResourceAdapter, passing that adapter's
 * resource and index. Nothing happens when that listener is null.
 */
package app.home.sticker;

import android.view.View;

public class StickerItemClickListener implements View.OnClickListener {

    public final StickerResourceAdapter adapter;

    public StickerItemClickListener(StickerResourceAdapter stickerResourceAdapter) {
        this.adapter = stickerResourceAdapter;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        StickerListAdapter.OnStickerClickListener listener = this.adapter.listener;
        if (listener != null) {
            listener.onStickerClick(this.adapter.resource, this.adapter.index);
        }
    }
}
