/*
 * Fills its whole area with one shader built in the constructor; onDraw only paints that shader
 * over the canvas, so the pattern covers any size without being rebuilt.
 */
package com.milavia.sticker.maker.diy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.common.view.AppUtils;

/**
 * A checker board of 16 dp squares, the usual backdrop for transparent pixels; the maker lays it
 * over the canvas while another screen is open.
 */
public class PixelView extends View {
    public final Paint paint = new Paint();

    public PixelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The size given to AppUtils.checker is 32 dp in pixels, rounded and never below 2. For
        // example, density 2.0 gives 64.
        paint.setShader(AppUtils.checker(Math.max(2, Math.round(32 * getResources().getDisplayMetrics().density))));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPaint(paint);
    }
}
