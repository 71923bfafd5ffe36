/*
 * Builds a TextStickerLayer from the maker view's current style and handle bitmaps, appends it on
 * top of the layer list, selects it and redraws.
 */
package com.milavia.sticker.maker.diy.overlay;

import app.sticker.note.callback.ActionCallback;
import com.milavia.sticker.maker.diy.view.StickerMakerView;

/**
 * Adds a text layer with the given text in the current colour and typeface and makes it active;
 * a tap on its content reaches the callback.
 */
public final class AddTextLayerRunnable implements Runnable {
    public final StickerMakerView view;
    public final String text;
    public final ActionCallback callback;

    public AddTextLayerRunnable(StickerMakerView stickerMakerView, String text, ActionCallback callback) {
        this.view = stickerMakerView;
        this.text = text;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The second argument is a fifth of the bounds width, for example 200 for bounds 1000 px
        // wide.
        TextStickerLayer layer = new TextStickerLayer(text, view.bounds.width() / 5f, view.textColor, view.typeface,
                view.bounds, view.handleBitmap, view.rotateBitmap, view.deleteBitmap,
                view.borderColor, view.borderWidth, view.deleteLayerCallback, callback);
        view.layers.add(layer);
        // The new layer is last, so size minus one is its index.
        StickerMakerView.selectLayer(view, view.layers.size() - 1);
        view.drawLayers();
    }
}
