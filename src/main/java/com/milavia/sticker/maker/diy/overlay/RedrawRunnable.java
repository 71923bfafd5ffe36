/*
 * Wraps StickerMakerView.drawLayers in a Runnable; each run redraws every layer of the view and
 * changes nothing else.
 */
package com.milavia.sticker.maker.diy.overlay;

import com.milavia.sticker.maker.diy.view.StickerMakerView;

public final class RedrawRunnable implements Runnable {
    public final StickerMakerView view;

    public RedrawRunnable(StickerMakerView stickerMakerView) {
        this.view = stickerMakerView;
    }

    @Override
    public final void run() {
        this.view.drawLayers();
    }
}
