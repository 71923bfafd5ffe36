/*
 * Posted work that adds a cropped bitmap as a sticker maker layer recording preUri, then redraws.
 * It differs from BitmapUpdateRunnable only in passing preUri where that one passes null.
 */
package app.diy.view;

import android.graphics.Bitmap;
import android.net.Uri;

import com.milavia.sticker.maker.diy.view.StickerMakerView;

/**
 * Adds a cropped picture as a new, active layer that keeps the uri of its source image, and
 * redraws.
 */
public final class UriBitmapUpdateRunnable implements Runnable {
    public final StickerMakerView view;
    public final Uri preUri;
    public final Bitmap bitmap;
    public final Uri uri;

    public UriBitmapUpdateRunnable(StickerMakerView stickerMakerView, Uri preUri, Bitmap bitmap, Uri uri) {
        this.view = stickerMakerView;
        this.preUri = preUri;
        this.bitmap = bitmap;
        this.uri = uri;
    }

    @Override
    public void run() {
        StickerMakerView.addLayer(view, bitmap, preUri);
        // addLayer runs first, so drawLayers includes the new layer.
        view.drawLayers();
    }
}
