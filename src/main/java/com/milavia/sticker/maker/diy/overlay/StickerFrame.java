/*
 * Base for maker layers: a subclass draws its content through matrix, and the frame keeps the four
 * content corners mapped onto the view so the border and handles follow every move. scale and
 * translate change matrix and then call onMatrixChanged, which recomputes mappedPoints from
 * cornerPoints, and a subclass that sets matrix directly must call onMatrixChanged itself. draw
 * paints the content, then the border and handles only while showing is set. The flag methods let
 * subclasses state which options and gestures a layer offers.
 */
package com.milavia.sticker.maker.diy.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Vibrator;
import android.view.MotionEvent;

import app.sticker.note.callback.VoidCallback;
import com.milavia.sticker.maker.FunApplication;

/**
 * One layer of the sticker maker. cornerPoints is the content rectangle as x,y pairs (top-left,
 * top-right, bottom-right, bottom-left); corners holds them mapped through matrix onto the view:
 * 0/1 carries the delete handle, 2/3 the rotate handle and 4/5 the scale handle.
 */
public abstract class StickerFrame {
    public final RectF boundary = new RectF();
    public final Matrix matrix = new Matrix();
    public final float[] cornerPoints = new float[8];
    public final float[] mappedPoints = new float[8];
    /**
     * The same array as mappedPoints, not a copy, so updateMappedPoints refreshes what corners
     * shows.
     */
    public final float[] corners = mappedPoints;
    public final Bitmap handleBitmap;
    public final Bitmap rotateBitmap;
    public final Bitmap deleteBitmap;
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final VoidCallback deleteCallback;
    /**
     * Looked up once per layer from FunApplication.appContext, which must be set before any layer
     * is made.
     */
    public final Vibrator vibrator = (Vibrator) FunApplication.appContext.getSystemService(Context.VIBRATOR_SERVICE);
    /** Set for the active layer only; its border and handles are drawn. */
    public boolean showing;
    public boolean handlesVisible;
    public boolean handlesVisibleOnDown;
    public boolean scaling;
    public boolean rotating;
    public float centerX;
    public float centerY;
    /**
     * One buffer reused by getMatrixValue; each call overwrites it.
     */
    private final float[] values = new float[9];

    public StickerFrame(RectF boundary, Bitmap handleBitmap, Bitmap rotateBitmap, Bitmap deleteBitmap, int borderColor, float borderWidth, VoidCallback deleteCallback) {
        this.boundary.set(boundary);
        this.handleBitmap = handleBitmap;
        this.rotateBitmap = rotateBitmap;
        this.deleteBitmap = deleteBitmap;
        this.deleteCallback = deleteCallback;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
    }

    public abstract void drawContent(Canvas canvas);

    public void draw(Canvas canvas) {
        drawContent(canvas);
        // handlesVisible records whether the last draw showed the handles.
        handlesVisible = showing;
        if (showing) {
            drawBorder(canvas);
        }
    }

    public void drawBorder(Canvas canvas) {
        float[] c = corners;
        for (int i = 0; i < 8; i += 2) {
            // (i + 2) % 8 wraps the last side back to the first corner: i = 6 joins c[6],c[7] to
            // c[0],c[1].
            canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
        }
        drawHandle(canvas, deleteBitmap, c[0], c[1]);
        drawHandle(canvas, rotateBitmap, c[2], c[3]);
        drawHandle(canvas, handleBitmap, c[4], c[5]);
    }

    private static void drawHandle(Canvas canvas, Bitmap bitmap, float x, float y) {
        if (bitmap != null) {
            // Centres the bitmap on the corner: a 48x48 bitmap at (100, 50) is drawn from (76,
            // 26).
            canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight() / 2f, null);
        }
    }

    /** Bit 1 keeps the open option panel, bits 1 and 2 also give the float flags. */
    public int getFlags() {
        return 3;
    }

    /** Bit 2 offers the palette, bit 4 the fonts, bit 16 a tap on the content. */
    public int getStickerType() {
        return 0;
    }

    /** Bit 1 shows "bring forward", bit 2 "send backward". */
    public int getFloatFlags() {
        // With the base getFlags of 3 this is 3, both options; a subclass that overrides getFlags
        // changes it.
        return getFlags() & 3;
    }

    public boolean isScalable() {
        return (getStickerType() & 2) == 2;
    }

    public boolean isRotatable() {
        return (getStickerType() & 4) == 4;
    }

    public boolean isEditable() {
        return true;
    }

    /** A tap on the delete handle of a layer whose handles showed runs the delete callback. */
    public boolean onDeleteTap(MotionEvent event) {
        if (event == null || !handlesVisibleOnDown || deleteBitmap == null) {
            return false;
        }
        // Example: with a 48x48 delete bitmap the hit radius is 24, so a touch 20 px from the
        // delete corner deletes and one 24 px away does not.
        double distance = Math.hypot(event.getX() - corners[0], event.getY() - corners[1]);
        if (distance >= Math.max(deleteBitmap.getWidth(), deleteBitmap.getHeight()) * 0.5f) {
            return false;
        }
        if (deleteCallback != null) {
            deleteCallback.invoke();
        }
        return true;
    }

    public void scale(float factor, float px, float py) {
        // postScale keeps px, py fixed: factor 2 about (100, 100) moves (110, 100) to (120, 100).
        matrix.postScale(factor, factor, px, py);
        onMatrixChanged();
    }

    public void translate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        onMatrixChanged();
    }

    public void onMatrixChanged() {
        updateMappedPoints();
    }

    public void updateMappedPoints() {
        matrix.mapPoints(mappedPoints, cornerPoints);
    }

    public float getMatrixValue(Matrix m, int index) {
        m.getValues(values);
        return values[index];
    }

    public float getRotationDegrees(Matrix m) {
        // For a pure rotation by t at scale s, MSCALE_X is s cos t and MSKEW_Y is s sin t, so
        // atan2 gives t: a 90 degree turn gives 90.
        return (float) Math.toDegrees(Math.atan2(getMatrixValue(m, Matrix.MSKEW_Y), getMatrixValue(m, Matrix.MSCALE_X)));
    }
}
