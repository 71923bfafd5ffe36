/*
 * Shows the outline of a Path, white or the accent colour when selected, scaled to fit the space
 * the layout gives it. setPath copies the path and clears pathBounds. The empty bounds tell the
 * next onMeasure to scale and shift the path once with the matrix. A dimension measured as size 0
 * is treated as free, and the view then sizes that side from the path bounds times the scale plus
 * extraPadding.
 */
package com.milavia.sticker.maker.crop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.image.fun.stickers.create.maker.R;

public final class PathView extends View {

    public final Paint strokePaint;
    public final Path path;
    /**
     * Bounds of the path; empty means the path has not yet been scaled into place.
     */
    public final RectF pathBounds;
    public final float strokeWidth;
    public final int normalColor;
    public final int selectedColor;
    public int extraPadding;
    public final Matrix matrix;

    public PathView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.path = new Path();
        this.pathBounds = new RectF();
        this.strokeWidth = getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_path_stoke_width);
        this.normalColor = Color.WHITE;
        this.selectedColor = getResources().getColor(R.color.colorAccent);
        // Twice the stroke width, half of it used as the offset on each side so the stroke is not
        // clipped, e.g. stroke 4 gives 8.
        this.extraPadding = (int) (this.strokeWidth * 2);
        this.matrix = new Matrix();

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.strokePaint.setColor(this.isSelected() ? this.selectedColor : this.normalColor);
        if (canvas != null) {
            canvas.drawPath(this.path, this.strokePaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float scale;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int availableWidth = (MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()) - getPaddingRight();
        int availableHeight = (MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop()) - getPaddingBottom();
        // The path is scaled into place only once, on the first measure after setPath
        boolean isEmpty = this.pathBounds.isEmpty();
        // Bounds are taken before the transform below, so this measure sizes from the unscaled
        // path.
        this.path.computeBounds(this.pathBounds, false);
        // A size of 0 falls back to the path's own width or height plus padding.
        int width = availableWidth == 0 ? ((int) this.pathBounds.width()) + this.extraPadding : availableWidth;
        int height = availableHeight == 0 ? ((int) this.pathBounds.height()) + this.extraPadding : availableHeight;
        // Both sizes 0 means no scaling; one known size fits that side alone; two known sizes take
        // the smaller fit, e.g. 200x100 for a 50x50 path with padding 8 gives min(192 / 50, 92 /
        // 50) = 1.84.
        if (availableWidth == 0 && availableHeight == 0) {
            scale = 0.0f;
        } else if (availableWidth == 0 || availableHeight == 0) {
            scale = availableWidth != 0 ? (width - this.extraPadding) / this.pathBounds.width()
                    : (height - this.extraPadding) / this.pathBounds.height();
        } else {
            scale = Math.min(
                    (width - this.extraPadding) / this.pathBounds.width(),
                    (height - this.extraPadding) / this.pathBounds.height());
        }
        if (isEmpty) {
            this.matrix.reset();
            if (scale > 0.0f) {
                this.matrix.postScale(scale, scale);
            }
            // Shifts by half the padding less one pixel after scaling, e.g. padding 8 moves by 3.
            this.matrix.postTranslate((this.extraPadding / 2.0f) - 1.0f, (this.extraPadding / 2.0f) - 1.0f);
            this.path.transform(this.matrix);
        }
        // E.g. only a height of 100 known for a 50x25 path with padding 8: scale 92 / 25 = 3.68,
        // width (int) (50 * 3.68 + 8) = 192.
        if (availableWidth == 0) {
            // The size is derived from the bounds times scale, plus padding.
            width = scale > 0.0f ? (int) ((((int) this.pathBounds.width()) * scale) + this.extraPadding) : ((int) this.pathBounds.width()) + this.extraPadding;
        }
        if (availableHeight == 0) {
            height = scale > 0.0f ? (int) ((((int) this.pathBounds.height()) * scale) + this.extraPadding) : ((int) this.pathBounds.height()) + this.extraPadding;
        }
        setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(width + getPaddingLeft() + getPaddingRight(), widthMode),
                MeasureSpec.makeMeasureSpec(getPaddingTop() + height + getPaddingBottom(), heightMode));
    }

    public final void setPath(Path path) {
        // Resetting both path and bounds before the copy makes the next onMeasure treat the new
        // path as unscaled; requestLayout triggers that measure.
        this.path.reset();
        this.pathBounds.setEmpty();
        this.path.set(path);
        requestLayout();
        postInvalidate();
    }
}
