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
        StickerMakerView makerView = this.view;
        int index = makerView.activeLayerIndex;
        // Needs a layer above: the top index fails the check, and so does -1 (no selection).
        if (index >= 0 && index < makerView.layers.size() - 1) {
            StickerMakerView swapView = this.view;
            Collections.swap(swapView.layers, swapView.activeLayerIndex, swapView.activeLayerIndex + 1);
            StickerMakerView selectView = this.view;
            // Selection follows the moved layer. For example, with four layers, active 1 swaps
            // with 2 and becomes 2.
            StickerMakerView.selectLayer(selectView, selectView.activeLayerIndex + 1);
            this.view.drawLayers();
        }
    }
}
