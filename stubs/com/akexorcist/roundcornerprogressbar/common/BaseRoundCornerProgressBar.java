// Stand-in for akexorcist RoundCornerProgressBar's common.BaseRoundCornerProgressBar (not served
// by Maven Central): a LinearLayout that draws a rounded track and a rounded progress fill.
package com.akexorcist.roundcornerprogressbar.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class BaseRoundCornerProgressBar extends LinearLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float max = 100f;
    private float progress;
    /**
     * Fixed colours are used here, and the attrs are never read for colour, radius or progress,
     * unlike the library, which reads them from XML.
     */
    private final int progressColor = 0xFF25D366;
    private final int progressBackgroundColor = 0x33000000;

    public BaseRoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public float getMax() { return max; }

    public void setMax(float max) {
        this.max = max > 0 ? max : 100f;
        setProgress(progress);
    }

    public float getProgress() { return progress; }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(progressBackgroundColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        rect.right = getWidth() * progress / max;
        paint.setColor(progressColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        super.onDraw(canvas);
    }
}
