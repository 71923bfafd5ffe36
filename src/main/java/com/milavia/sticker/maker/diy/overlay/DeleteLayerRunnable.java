/*
 * Removes whichever layer is active when the task runs, then clears the selection and redraws.
 */
package com.milavia.sticker.maker.diy.overlay;

import com.milavia.sticker.maker.diy.view.StickerMakerView;

/**
 * Removes the active layer; nothing is selected afterwards.
 */
public final class DeleteLayerRunnable implements Runnable {
    public final StickerMakerView view;

    public DeleteLayerRunnable(StickerMakerView stickerMakerView) {
        this.view = stickerMakerView;
    }

    @Override
    public void run() {
        int index = view.activeLayerIndex;
        // -1, meaning nothing selected, or an index past the end skips everything, redraw
        // included.
        if (index >= 0 && index < view.layers.size()) {
            view.layers.remove(index);
            StickerMakerView.selectLayer(view, -1);
            view.drawLayers();
        }
    }
}
