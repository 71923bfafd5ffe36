/*
 * Maps a position along the strip to a colour in two matching ways: the shader draws COLORS evenly
 * spaced, and colorAt blends the same stops linearly, so the reported colour matches what is under
 * the thumb. A touch sets position from the finger's x, redraws and tells the listener.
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

import com.milavia.sticker.maker.diy.overlay.ColorChangeListener;

/**
 * A colour strip running from black through the hues to white. Dragging previews the colour under
 * the finger; letting go reports it as changed.
 */
public class ColorSlideView extends View {
    public static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};
    public final Paint stripPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ColorChangeListener listener;
    /** Position of the thumb along the strip, 0..1. */
    public float position;

    public ColorSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(4f);
        thumbPaint.setColor(Color.GRAY);
    }

    public void setOnColorChangedListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    /** The colour at fraction f (0..1) of the strip, blended between its two nearest stops. */
    public static int colorAt(float f) {
        float scaled = Math.max(0f, Math.min(1f, f)) * (COLORS.length - 1);
        // Capping i at length minus 2 keeps i + 1 in range at f = 1: scaled 7 gives i 6 and t 1,
        // plain white.
        int i = Math.min((int) scaled, COLORS.length - 2);
        float t = scaled - i;
        int a = COLORS[i];
        int b = COLORS[i + 1];
        // Example: f = 0.5 gives scaled 3.5, i 3 and t 0.5, halfway from green (0,255,0) to cyan
        // (0,255,255), which is (0,255,128).
        return Color.rgb(Math.round(Color.red(a) + (Color.red(b) - Color.red(a)) * t),
                Math.round(Color.green(a) + (Color.green(b) - Color.green(a)) * t),
                Math.round(Color.blue(a) + (Color.blue(b) - Color.blue(a)) * t));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Null positions space the eight stops evenly, the same spacing colorAt assumes.
        stripPaint.setShader(new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        canvas.drawRoundRect(0, h / 4f, getWidth(), h * 3f / 4f, h / 4f, h / 4f, stripPaint);
        // Starting at 0, the thumb sits at the black end until the first touch.
        canvas.drawCircle(position * getWidth(), h / 2f, h / 2f - 2f, thumbPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0) {
            return false;
        }
        // Touches outside the view clamp to the ends of the strip.
        position = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        invalidate();
        int color = colorAt(position);
        if (listener != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP) {
                listener.onColorPreview(color);
                listener.onColorChanged(color);
            } else if (action != MotionEvent.ACTION_CANCEL) {
                // ACTION_CANCEL moves the thumb but sends no colour.
                listener.onColorPreview(color);
            }
        }
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }
}
