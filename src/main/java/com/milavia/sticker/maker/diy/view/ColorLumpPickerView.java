/*
 * Splits the width into equal cells, one per LUMPS colour, and draws a circle in each; only the
 * lift of a finger picks, setting pickedColor, redrawing and telling the listener.
 */
package com.milavia.sticker.maker.diy.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.milavia.sticker.maker.diy.overlay.ColorPickListener;

/**
 * A row of colour lumps. A tap picks the lump under the finger; the picked lump is ringed.
 */
public class ColorLumpPickerView extends View {
    public static final int[] LUMPS = {Color.BLACK, Color.WHITE, 0xFFF44336, 0xFFFF9800, 0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0, 0xFFE91E63, 0xFF795548};
    public final Paint lumpPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ColorPickListener listener;
    public int pickedColor = Color.BLACK;

    public ColorLumpPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4f);
        ringPaint.setColor(Color.GRAY);
    }

    public void setOnColorPickedListener(ColorPickListener listener) {
        this.listener = listener;
    }

    public int getPickedColor() {
        return pickedColor;
    }

    /** 0 (or any colour that is not a lump) rings none. */
    public void setPickedColor(int color) {
        pickedColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) LUMPS.length;
        // Example: width 500 gives cells of 50, and with height 60 the radius is 21, leaving gaps
        // between lumps.
        float radius = Math.min(cell, getHeight()) / 2f - 4f;
        for (int i = 0; i < LUMPS.length; i++) {
            float cx = cell * i + cell / 2f;
            lumpPaint.setColor(LUMPS[i]);
            canvas.drawCircle(cx, getHeight() / 2f, radius, lumpPaint);
            if (LUMPS[i] == pickedColor) {
                canvas.drawCircle(cx, getHeight() / 2f, radius + 2f, ringPaint);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and move are ignored, so sliding across the lumps picks only the one the finger
        // lifts over.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getWidth() > 0) {
            // The cell is x times the lump count over the width, clamped: x 499 in a view 500 wide
            // gives 9, and a touch past either edge picks the end lump.
            int i = Math.max(0, Math.min(LUMPS.length - 1, (int) (event.getX() * LUMPS.length / getWidth())));
            setPickedColor(LUMPS[i]);
            if (listener != null) {
                listener.onColorPicked(pickedColor);
            }
        }
        // Returning true for every action is what lets the up event arrive at all.
        return true;
    }
}
