/*
 * Deletes the maker view's active layer through a task posted on the view's handler, and logs a
 * delete_click event under sticker_diy.
 */
package com.milavia.sticker.maker.diy.overlay;

import android.os.Handler;

import app.sticker.note.callback.VoidCallback;
import app.common.view.AppUtils;
import com.milavia.sticker.maker.diy.view.StickerMakerView;

public final class DeleteLayerCallback implements VoidCallback {
    public final StickerMakerView view;

    public DeleteLayerCallback(StickerMakerView stickerMakerView) {
        this.view = stickerMakerView;
    }

    @Override
    public void invoke() {
        // Drops any queued redraw task, then queues the layer deletion. Both steps are skipped
        // while the view has no handler, but the event is still logged.
        Handler handler = this.view.handler;
        if (handler != null) {
            handler.removeCallbacks(this.view.redrawTask);
        }
        Handler postHandler = this.view.handler;
        if (postHandler != null) {
            // Posting defers the removal until the current call has returned, so the layers list
            // is not changed mid-call.
            postHandler.post(new DeleteLayerRunnable(this.view));
        }
        AppUtils.logAnalyticsEvent("sticker_diy", "delete_click", AppUtils.createDefaultBundle());
    }
}
