/*
 * Reports the view's active layer index to its OnActiveLayerChangedListener, if one is set. The
 * index is read when the runnable runs, not when it is created, so the listener sees the latest
 * selection.
 */
package com.milavia.sticker.maker.diy.overlay;

import com.milavia.sticker.maker.diy.view.StickerMakerView;

public final class NotifyLayerChangedRunnable implements Runnable {
    public final StickerMakerView view;

    public NotifyLayerChangedRunnable(StickerMakerView stickerMakerView) {
        this.view = stickerMakerView;
    }

    @Override
    public final void run() {
        StickerMakerView.OnActiveLayerChangedListener activeLayerChangedListener = this.view.getActiveLayerChangedListener();
        if (activeLayerChangedListener != null) {
            activeLayerChangedListener.onActiveLayerChanged(this.view.activeLayerIndex);
        }
    }
}
