/*
 * Moves the active layer one step back in the view's layer list by swapping it with its
 * predecessor. It then reselects the layer at its new index and redraws.
 */
package com.milavia.sticker.maker.diy.overlay;

import com.milavia.sticker.maker.diy.view.StickerMakerView;

import java.util.Collections;

public final class MoveLayerBackward implements Runnable {
    public final StickerMakerView view;

    public MoveLayerBackward(StickerMakerView stickerMakerView) {
        this.view = stickerMakerView;
    }

    @Override
    public final void run() {
        int index = view.activeLayerIndex;
        // Index 0 has no predecessor and -1 means no selection, so both leave the list unchanged.
        // For example, active index 2 swaps with 1 and the selection moves to 1.
        if (index >= 1 && index < view.layers.size()) {
            Collections.swap(view.layers, view.activeLayerIndex - 1, view.activeLayerIndex);
            StickerMakerView.selectLayer(view, view.activeLayerIndex - 1);
            this.view.drawLayers();
        }
    }
}
