/*
 * Forwards a click to the StickerAdapter's listener as onAddClick, reading the listener at click
 * time and doing nothing when it is null.
 */
package app.diy.list;

import android.view.View;

public final class AddClickListener implements View.OnClickListener {
    public final StickerAdapter adapter;

    @Override
    public final void onClick(View view) {
        StickerAdapter.Listener listener = this.adapter.listener;
        if (listener != null) {
            listener.onAddClick();
        }
    }

    public AddClickListener(StickerAdapter adapter) {
        this.adapter = adapter;
    }
}
