/*
 * Keeps a picture and its Uri as one layer: the constructor gives the frame the bitmap's corner
 * rectangle and a matrix that fits and centres it, and drawing just paints the bitmap through that
 * matrix.
 */
package com.milavia.sticker.maker.diy.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;

import app.common.view.AppUtils;
import app.sticker.note.callback.VoidCallback;

/**
 * A picture layer. It starts centred in the boundary, scaled to fit two thirds of it.
 */
public class ImageStickerLayer extends StickerFrame {
    public final Bitmap bitmap;
    public final Uri uri;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public ImageStickerLayer(Bitmap bitmap, Uri uri, RectF boundary, Bitmap handleBitmap, Bitmap rotateBitmap, Bitmap deleteBitmap, int borderColor, float borderWidth, VoidCallback deleteCallback) {
        super(boundary, handleBitmap, rotateBitmap, deleteBitmap, borderColor, borderWidth, deleteCallback);
        this.bitmap = bitmap;
        this.uri = uri;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        AppUtils.mapCorners(cornerPoints, 0, 0, w, h);
        float fit = Math.min(boundary.width() / w, boundary.height() / h) * 2f / 3f;
        matrix.setScale(fit, fit);
        // Example: a 600x900 boundary and a 300x200 bitmap give fit = min(2, 4.5) x 2/3 = 1.33, so
        // the bitmap is drawn at 400x267, shifted to the boundary centre.
        matrix.postTranslate(boundary.centerX() - w * fit / 2f, boundary.centerY() - h * fit / 2f);
        // Maps the corners now, so the border and handles match the starting position.
        onMatrixChanged();
    }

    @Override
    public void drawContent(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
