/*
 * Draws each layer's content onto an offscreen canvas sized to the design and posts the bitmap, or
 * null, back through the view; layers are drawn in list order, so later ones cover earlier ones.
 */
package com.milavia.sticker.maker.diy.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.milavia.sticker.maker.diy.view.StickerMakerView;

/**
 * Renders the layers, without borders, into a designWidth x designHeight bitmap with the view
 * centred and scaled to fit, and hands it to the callback on the main thread. With no layers, or
 * before the view has a size, the callback gets null.
 */
public final class SaveTask implements Runnable {
    public final StickerMakerView view;
    public final StickerMakerView.OnBitmapSelectedListener callback;

    public SaveTask(StickerMakerView stickerMakerView, StickerMakerView.OnBitmapSelectedListener callback) {
        this.view = stickerMakerView;
        this.callback = callback;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        if (!view.layers.isEmpty() && view.viewWidth > 0 && view.viewHeight > 0) {
            bitmap = Bitmap.createBitmap(view.designWidth, view.designHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            float s = Math.min(1f * view.designWidth / view.viewWidth, 1f * view.designHeight / view.viewHeight);
            // Example: a 512x512 design and a 1080x1440 view give s = min(0.47, 0.36) = 0.36, so
            // the view becomes 384x512 and is shifted 64 px right to centre it.
            canvas.translate((view.designWidth - view.viewWidth * s) / 2f, (view.designHeight - view.viewHeight * s) / 2f);
            canvas.scale(s, s);
            for (StickerFrame layer : view.layers) {
                layer.drawContent(canvas);
            }
        }
        final Bitmap result = bitmap;
        // view.post delivers the result on the main thread even when this runs elsewhere.
        view.post(() -> callback.onBitmapReady(result));
    }
}
