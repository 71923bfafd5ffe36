/*
 * Moves the active layer one step forward in the view's layer list by swapping it with its
 * successor. It then reselects the layer at its new index and redraws.
 */
package com.milavia.sticker.maker.diy.overlay;

import com.milavia.sticker.maker.diy.view.StickerMakerView;

import java.util.Collections;

public final class MoveLayerForward implements Runnable {
    public final StickerMakerView view;

    public MoveLayerForward(StickerMakerView stickerMakerView) {
        this.view = stickerMakerView;
    }

    @Override
    public final void run() {
        int index = view.activeLayerIndex;
        // The last index has no successor and -1 means no selection. For example, with three
        // layers, active index 1 swaps with 2, while active index 2 does nothing.
        if (index >= 0 && index < view.layers.size() - 1) {
            Collections.swap(view.layers, view.activeLayerIndex, view.activeLayerIndex + 1);
            StickerMakerView.selectLayer(view, view.activeLayerIndex + 1);
            this.view.drawLayers();
        }
    }
}
