/*
 * Click handler for one sticker row. It forwards the row's StickerResource and bound position to
 * the adapter's listener. The listener is read at click time, so a later change takes effect, and
 * a null listener makes the click do nothing.
 */
package app.home.sticker;

import android.view.View;

import com.milavia.sticker.maker.data.model.StickerResource;

public class StickerClickListener implements View.OnClickListener {

    public final StickerListAdapter adapter;

    public final StickerResource resource;

    public final int position;

    public StickerClickListener(StickerListAdapter adapter, StickerResource resource, int position) {
        this.adapter = adapter;
        this.resource = resource;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        StickerListAdapter.OnStickerClickListener listener = this.adapter.listener;
        if (listener != null) {
            listener.onStickerClick(this.resource, this.position);
        }
    }
}
