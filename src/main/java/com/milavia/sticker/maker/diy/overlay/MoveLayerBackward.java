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
        StickerMakerView makerView = this.view;
        int index = makerView.activeLayerIndex;
        // Needs a layer below: index 0 has nothing behind it, and -1 (no selection) fails the
        // check.
        if (index >= 1 && index < makerView.layers.size()) {
            StickerMakerView swapView = this.view;
            Collections.swap(swapView.layers, swapView.activeLayerIndex - 1, swapView.activeLayerIndex);
            StickerMakerView selectView = this.view;
            // Selection follows the moved layer. For example, active 3 swaps with 2 and becomes 2.
            StickerMakerView.selectLayer(selectView, selectView.activeLayerIndex - 1);
            this.view.drawLayers();
        }
    }
}
