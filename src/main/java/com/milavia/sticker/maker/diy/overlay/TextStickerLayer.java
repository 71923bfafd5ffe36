/*
 * A sticker layer that draws its string once, at a fixed text size of 256, into a bitmap, and then
 * places that bitmap on the canvas with the inherited matrix. The constructor sets up the paint
 * and border insets and calls renderText. On its first run with a scale other than 1, renderText
 * passes targetSize / 256 and the bitmap's centre to scale, then moves the bitmap's centre onto
 * the boundary's centre. Later runs, after a text change, keep that scale and shift the new bitmap
 * so its centre stays where the old one was. drawBorder pads the border by density-based insets,
 * and onDeleteTap can send taps inside the layer to the callback.
 */
package com.milavia.sticker.maker.diy.overlay;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import app.sticker.GeometryUtils;
import app.sticker.note.callback.ActionCallback;
import app.sticker.note.callback.VoidCallback;
import app.common.view.AppUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public class TextStickerLayer extends StickerFrame {
    public final ActionCallback callback;
    /**
     * Border padding of 10 dp horizontally and 6 dp vertically, taken from the system display
     * density. For example, density 2 gives 20 px and 12 px.
     */
    public final float insetHorizontal;
    public final float insetVertical;
    public final int flags;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Ratio of targetSize to baseTextSize; for example, a targetSize of 64 gives 0.25.
     */
    public final float scale;

    /**
     * Scratch rectangle, used for text measurement and for the padded border.
     */
    public final Rect tempRect = new Rect();

    /**
     * Unscaled bitmap rectangle (0, 0, width, height) from the last render, compared against on
     * the next render to keep the text centred.
     */
    public final Rect boundsRect = new Rect();
    public Bitmap bitmap;
    public final int stickerType;
    public final float baseTextSize;

    /**
     * Set after the one-time initial scale, so later renders only translate.
     */
    public boolean scaleApplied;

    public float targetSize;

    public Bitmap placeholderBitmap;

    public Bitmap textureBitmap;

    /**
     * Drawn exactly as given, spaces included; trimmedText is measured only to find the horizontal
     * drawing offset.
     */
    public String text;

    public String trimmedText;

    public TextStickerLayer(String text, float targetSize, int textColor, Typeface typeface, RectF boundaryRectF, Bitmap handleBitmap, Bitmap rotateBitmap, Bitmap deleteBitmap, int borderColor, float borderWidth, VoidCallback deleteCallback, ActionCallback callback) {
        super(boundaryRectF, handleBitmap, rotateBitmap, deleteBitmap, borderColor, borderWidth, deleteCallback);
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(boundaryRectF, "boundaryRectF");
        this.targetSize = targetSize;
        this.callback = callback;
        this.text = text;
        this.trimmedText = StringsKt.trim((CharSequence) text).toString();
        // The type value 23 includes bit 16, which onDeleteTap checks before routing taps to the
        // callback.
        this.flags = 7;
        this.stickerType = 23;
        Resources system = Resources.getSystem();
        Intrinsics.checkNotNullExpressionValue(system, "Resources.getSystem()");
        this.insetHorizontal = system.getDisplayMetrics().density * 10.0f;
        Resources systemResources = Resources.getSystem();
        Intrinsics.checkNotNullExpressionValue(systemResources, "Resources.getSystem()");
        this.insetVertical = systemResources.getDisplayMetrics().density * 6.0f;
        float baseSize = 256.0f;
        this.baseTextSize = baseSize;
        this.scale = this.targetSize / baseSize;
        this.paint.setColor(textColor);
        this.paint.setTextSize(baseSize);
        this.paint.setTypeface(typeface);
        renderText();
    }

    @Override
    public void drawBorder(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // The matrix scale is sqrt(MSCALE_X² + MSKEW_Y²). Dividing the insets by it keeps the
        // padding constant on screen: at scale 0.25, a 20 px inset pads the bitmap rectangle by 80
        // units, which the matrix maps back to 20 px.
        double scaleXSquared = Math.pow(getMatrixValue(this.matrix, Matrix.MSCALE_X), 2.0);
        float matrixScale = (float) Math.sqrt(Math.pow(getMatrixValue(this.matrix, Matrix.MSKEW_Y), 2.0) + scaleXSquared);
        this.tempRect.set(this.boundsRect);
        this.tempRect.inset((int) ((-this.insetHorizontal) / matrixScale), (int) ((-this.insetVertical) / matrixScale));
        // The padded corners are written to cornerPoints, and updateMappedPoints runs before the
        // base class draws the border.
        AppUtils.mapCorners(this.cornerPoints, (float) this.tempRect.left, (float) this.tempRect.top, (float) this.tempRect.right, (float) this.tempRect.bottom);
        updateMappedPoints();
        super.drawBorder(canvas);
    }

    @Override
    public void drawContent(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Bitmap bitmap = this.bitmap;
        // With no rendered bitmap, nothing is drawn.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, this.matrix, this.paint);
        }
    }

    @Override
    public int getFlags() {
        return this.flags;
    }

    @Override
    public int getStickerType() {
        return this.stickerType;
    }

    @Override
    public boolean isEditable() {
        // Empty or whitespace-only text makes the layer non-editable, which
        // RemoveInvalidLayersRunnable uses to remove it.
        return !StringsKt.isBlank(this.text);
    }

    @Override
    public boolean onDeleteTap(MotionEvent motionEvent) {
        // With no callback, no bit 16 in the type, or the layer not showing, taps go only to the
        // base class. Otherwise the base handling gets the tap first, and a tap inside the mapped
        // quad invokes the callback.
        if (this.callback == null || (getStickerType() & 16) != 16 || !this.showing) {
            return super.onDeleteTap(motionEvent);
        }
        if (super.onDeleteTap(motionEvent)) {
            return true;
        }
        if (motionEvent == null) {
            return false;
        }
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        float[] points = this.mappedPoints;
        if (!GeometryUtils.isPointInQuad(points[0], points[1], points[2], points[3], points[4], points[5], points[6], points[7], x, y)) {
            return false;
        }
        this.callback.invoke();
        return true;
    }

    public final void renderText() {
        float dy;
        float dx;
        // offsetX cancels the trimmed text's left bound, so drawing is shifted by that amount.
        this.paint.getTextBounds(this.trimmedText, 0, this.trimmedText.length(), this.tempRect);
        float offsetX = -((float) this.tempRect.left);
        this.paint.getTextBounds(this.text, 0, this.text.length(), this.tempRect);
        // The width is the larger of the ink extent and the advance width, rounded; the height is
        // the full text's ink height. For example, left 4, width 100, offsetX -4 and advance 98
        // give 100.
        int width = (int) (Math.max(((float) this.tempRect.left) + offsetX + ((float) this.tempRect.width()), this.paint.measureText(this.text)) + 0.5f);
        int height = this.tempRect.height();
        Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            // The previous bitmap is recycled before it is replaced, so no other code may keep a
            // reference to it.
            bitmap.recycle();
        }
        Bitmap rendered = null;
        // A zero width or height leaves bitmap null, and drawContent then draws nothing.
        if (width > 0 && height > 0) {
            rendered = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Placing the baseline at -top puts the highest ink at y 0.
            new Canvas(rendered).drawText(this.text, offsetX, -((float) this.tempRect.top), this.paint);
        }
        this.bitmap = rendered;
        this.tempRect.set(0, 0, width, height);
        float scaleValue = this.scale;
        // Shifts by the change in centre between the old and new bitmap, times the scale. For
        // example, width growing from 100 to 140 at scale 0.25 gives dx = (50 - 70) × 0.25 = -5.
        if (scaleValue == 1.0f || this.scaleApplied) {
            dx = (this.boundsRect.centerX() - this.tempRect.centerX()) * this.scale;
            dy = (this.boundsRect.centerY() - this.tempRect.centerY()) * this.scale;
        } else {
            this.scaleApplied = true;
            float two = (float) 2;
            scale(scaleValue, ((float) width) / two, ((float) height) / two);
            dx = this.boundary.centerX() - this.tempRect.centerX();
            dy = this.boundary.centerY() - this.tempRect.centerY();
        }
        translate(dx, dy);
        // Records this render's size for the next call.
        this.boundsRect.set(this.tempRect);
    }
}
