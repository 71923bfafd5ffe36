/*
 * Draws a rounded strip across the middle half of the height, with a checker board under a
 * gradient from fully clear to fully opaque mask colour, and a ring thumb at the current alpha. A
 * touch anywhere sets currentAlpha from the finger's x, redraws and tells the listener. The
 * gradient depends on both the width and the mask colour, so it is rebuilt on a size change and in
 * setMaskColor.
 */
package com.milavia.sticker.maker.diy.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.common.view.AppUtils;
import com.milavia.sticker.maker.diy.overlay.AlphaChangeListener;

/**
 * An opacity strip over a checker board, from clear to the mask colour. Dragging previews the
 * alpha (0..255) under the finger; letting go reports it as changed.
 */
public class AlphaSlideView extends View {
    public final Paint stripPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint checkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public AlphaChangeListener listener;
    public int maskColor = Color.BLACK;
    public int currentAlpha = 255;

    public AlphaSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(4f);
        thumbPaint.setColor(Color.GRAY);
    }

    public void setOnAlphaChangedListener(AlphaChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrentAlpha() {
        return currentAlpha;
    }

    /** Only the colour's RGB is used; the strip is redrawn with it. */
    public void setMaskColor(int color) {
        // OR-ing in 0xFF000000 makes the colour opaque, so the gradient always ends at full alpha.
        maskColor = color | 0xFF000000;
        updateShader();
        invalidate();
    }

    private void updateShader() {
        // Before layout the width is 0, and the shader is left for onSizeChanged to build.
        if (getWidth() > 0) {
            stripPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, maskColor & 0x00FFFFFF, maskColor, Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
        if (h > 1) {
            checkerPaint.setShader(AppUtils.checker(Math.max(2, h / 2)));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        canvas.drawRoundRect(0, h / 4f, getWidth(), h * 3f / 4f, h / 4f, h / 4f, checkerPaint);
        canvas.drawRoundRect(0, h / 4f, getWidth(), h * 3f / 4f, h / 4f, h / 4f, stripPaint);
        // Example: width 300 and alpha 128 put the thumb centre at x 150.6.
        canvas.drawCircle(currentAlpha / 255f * getWidth(), h / 2f, h / 2f - 2f, thumbPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0) {
            return false;
        }
        // Example: width 300 and a touch at x 150 give 0.5 x 255 = 127.5, rounded to 128; any x
        // left of the view gives 0.
        currentAlpha = Math.round(Math.max(0f, Math.min(1f, event.getX() / getWidth())) * 255);
        invalidate();
        if (listener != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP) {
                listener.onAlphaPreview(currentAlpha);
                listener.onAlphaChanged(currentAlpha);
            } else if (action != MotionEvent.ACTION_CANCEL) {
                listener.onAlphaPreview(currentAlpha);
            }
        }
        // Returning true keeps the move and up events of this gesture coming here.
        return true;
    }
}
