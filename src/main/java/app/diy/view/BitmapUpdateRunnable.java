/*
 * Posted work that adds a bitmap to the sticker maker as a layer with a null source uri, then
 * redraws.
 */
package app.diy.view;

import android.graphics.Bitmap;

import com.milavia.sticker.maker.diy.view.StickerMakerView;

/**
 * Adds a loaded picture (a text sticker) as a new, active layer and redraws.
 */
public final class BitmapUpdateRunnable implements Runnable {
    public final StickerMakerView view;
    public final Bitmap bitmap;

    public BitmapUpdateRunnable(StickerMakerView stickerMakerView, Bitmap bitmap) {
        this.view = stickerMakerView;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        StickerMakerView.addLayer(view, bitmap, null);
        // The redraw comes after the add, so the new layer appears in the same pass.
        view.drawLayers();
    }
}
