// Stand-in for uCrop's OverlayView (com.github.yalantis:ucrop fork, not served by Maven Central):
// dims the view outside the crop rectangle and frames it; in freestyle mode, with the aspect ratio
// not kept, a corner can be dragged and other touches pass through to the image.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.image.fun.stickers.create.maker.R;

public class OverlayView extends View {
    private final RectF cropViewRect = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchArea = 24 * getResources().getDisplayMetrics().density;
    private int freestyleCropMode, dimmedColor, corner = -1;
    private boolean showCropGrid, keepAspectRatio;
    CropImageView cropImageView;

    public OverlayView(Context context) {
        super(context);
        dimmedColor = ContextCompat.getColor(context, R.color.ucrop_color_default_dimmed);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setFreestyleCropMode(int mode) { freestyleCropMode = mode; }
    public void setShowCropGrid(boolean show) { showCropGrid = show; invalidate(); }
    public void setKeepAspectRatio(boolean keep) { keepAspectRatio = keep; }
    public RectF getCropViewRect() { return cropViewRect; }

    public void setCropViewRect(RectF rect) {
        cropViewRect.set(rect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cropViewRect.isEmpty()) return;
        canvas.save();
        canvas.clipRect(cropViewRect, Region.Op.DIFFERENCE);
        canvas.drawColor(dimmedColor);
        canvas.restore();
        canvas.drawRect(cropViewRect, framePaint);
        for (int i = 1; showCropGrid && i < 3; i++) {
            float x = cropViewRect.left + cropViewRect.width() * i / 3, y = cropViewRect.top + cropViewRect.height() * i / 3;
            canvas.drawLine(x, cropViewRect.top, x, cropViewRect.bottom, framePaint);
            canvas.drawLine(cropViewRect.left, y, cropViewRect.right, y, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (freestyleCropMode == 0 || keepAspectRatio || cropViewRect.isEmpty() || event.getPointerCount() > 1) return false;
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            corner = -1;
            float[] xs = {cropViewRect.left, cropViewRect.right, cropViewRect.right, cropViewRect.left};
            float[] ys = {cropViewRect.top, cropViewRect.top, cropViewRect.bottom, cropViewRect.bottom};
            // Only the four corners can be grabbed, and any touch inside the rectangle passes
            // through to the image. uCrop's OverlayView passes it through only in mode 2; in mode
            // 1 it drags the whole rectangle.
            for (int i = 0; i < 4; i++) if (Math.hypot(x - xs[i], y - ys[i]) < touchArea) corner = i;
            return corner >= 0;
        }
        if (corner < 0) return false;
        float min = 2 * touchArea;
        x = Math.max(getPaddingLeft(), Math.min(getWidth() - getPaddingRight(), x));
        y = Math.max(getPaddingTop(), Math.min(getHeight() - getPaddingBottom(), y));
        if (corner == 0 || corner == 3) cropViewRect.left = Math.min(x, cropViewRect.right - min);
        else cropViewRect.right = Math.max(x, cropViewRect.left + min);
        if (corner < 2) cropViewRect.top = Math.min(y, cropViewRect.bottom - min);
        else cropViewRect.bottom = Math.max(y, cropViewRect.top + min);
        invalidate();
        if (cropImageView != null) {
            // The image view gets the rectangle on every move; uCrop's overlay reports it to its
            // listener only when the finger lifts.
            cropImageView.setCropRect(cropViewRect);
            if (event.getActionMasked() == MotionEvent.ACTION_UP) cropImageView.setImageToWrapCropBounds();
        }
        return true;
    }
}
