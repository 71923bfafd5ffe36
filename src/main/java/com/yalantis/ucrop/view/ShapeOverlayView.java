/*
 * Displays a preset crop shape scaled to the view's content width and centred vertically, dimming
 * everything outside it and outlining it in white. A shape set before layout is fitted in onLayout
 * once sizes are known. Each fit reports the transformed path through onCropPathChanged.
 */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.image.fun.stickers.create.maker.R;

import com.yalantis.ucrop.callback.CropPathChangeListener;

import kotlin.jvm.internal.Intrinsics;

public final class ShapeOverlayView extends View {
    public ShapeOverlayView(Context context, AttributeSet attrs) {
        // Field initializers run right after super(), so pathPaint already exists when the lines
        // below style it.
        super(context, attrs, 0);
        // the outline is drawn, not filled (the default fill would hide the area being cropped)
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setColor(Color.WHITE);
    }

    public int dimColor =getResources().getColor(R.color.ucrop_color_default_dimmed);
    /**
     * Padded content size from the last changed layout; zero width means not yet laid out, which
     * defers fitting.
     */
    public int availableWidth;
    public int availableHeight;
    public final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF pathBounds = new RectF();
    public final Path shapePath = new Path();
    public final Matrix transformMatrix = new Matrix();
    public CropPathChangeListener cropPathChangeListener;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!shapePath.isEmpty() && canvas != null) {
            canvas.save();
            canvas.clipPath(shapePath, Region.Op.DIFFERENCE);
            canvas.drawColor(dimColor);
            canvas.restore();
        }
        if (!shapePath.isEmpty() && canvas != null) {
            canvas.drawPath(shapePath, pathPaint);
        }
    }

    public final void setShapePath(Path path) {
        Intrinsics.checkNotNullParameter(path, "path");
        shapePath.reset();
        // Clearing bounds and matrix makes the next fit start from the raw path; empty bounds also
        // tell onLayout that a fit is still owed.
        pathBounds.setEmpty();
        transformMatrix.reset();
        shapePath.set(path);
        if (availableWidth != 0) {
            fitPathToView();
        }
        postInvalidate();
    }

    public final void fitPathToView() {
        shapePath.computeBounds(this.pathBounds, false);
        // Scaled about the origin to the content width, then shifted down by half the leftover
        // height: a 200 by 100 shape in 800 width gives scale 4, height 400, and with 1000
        // available a top offset of padding plus 300.
        float scale = this.availableWidth / pathBounds.width();
        transformMatrix.postScale(scale, scale);
        transformMatrix.postTranslate((float) getPaddingLeft(), ((float) getPaddingTop()) + ((((float) this.availableHeight) - (this.pathBounds.height() * scale)) / ((float) 2)));
        shapePath.transform(transformMatrix);
        CropPathChangeListener listener = this.cropPathChangeListener;
        if (listener != null) {
            listener.onCropPathChanged(this.shapePath);
        }
    }

    public final CropPathChangeListener getCropPathChangeListener() {
        return this.cropPathChangeListener;
    }

    public final void setCropPathChangeListener(CropPathChangeListener listener) {
        this.cropPathChangeListener = listener;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            int contentLeft = getPaddingLeft();
            int contentTop = getPaddingTop();
            int contentRight = getWidth() - getPaddingRight();
            int contentBottom = getHeight() - getPaddingBottom();
            this.availableWidth = contentRight - contentLeft;
            this.availableHeight = contentBottom - contentTop;
        }
        // Fits a path that arrived before sizes were known; a fitted path is not fitted again here
        // unless its bounds are empty.
        if (this.pathBounds.isEmpty() && !shapePath.isEmpty()) {
            fitPathToView();
        }
    }
}
