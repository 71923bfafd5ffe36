/*
 * A horizontal drag wheel: a row of short ticks over a gradient background that slides as the
 * finger drags, with a fixed line marking the middle. onSizeChanged works out the inner size, the
 * centre and maxScrollOffset, and rebuilds scrollOffset from the stored scrollPercent.
 * onTouchEvent moves scrollOffset, clamped to plus or minus maxScrollOffset, and reports start,
 * each step and end to the ScrollingListener. onDraw places the ticks from scrollOffset taken
 * modulo the tick pitch, so the row wraps while the offset keeps growing. setScrollPercent sets
 * the position from outside as a fraction from -1 to 1.
 */
package com.milavia.sticker.maker.crop.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.image.fun.stickers.create.maker.R;

import androidx.core.content.ContextCompat;

public final class HorizontalProgressWheelView extends View {

    public final Paint paint;
    /**
     * Drag limit each way, centerX - lineWidth; e.g. width 400 with no padding and lineWidth 2
     * gives 198.
     */
    public float maxScrollOffset;
    public float centerX;
    public float centerY;
    public int lineWidth;
    public int lineHeight;
    public float middleLineWidth;
    public int middleLineHeight;
    public int lineMargin;

    public int lineColor;
    public int centerLineColor;
    public int midLineColor;
    public int bgEdgeColor;
    public int bgCenterColor;

    /**
     * scrollOffset is the pixel position within plus or minus maxScrollOffset; scrollPercent is
     * the fraction kept so a resize can rebuild it.
     */
    public float scrollOffset;
    public float scrollPercent;

    /**
     * Set on the first applied move and cleared on ACTION_UP, so onScrollStart fires once per
     * drag.
     */
    public boolean scrolling;
    public float lastTouchX;
    public int innerWidth;
    public int innerHeight;
    public ScrollingListener scrollingListener;

    public final void setScrollingListener(ScrollingListener scrollingListener) {
        this.scrollingListener = scrollingListener;
    }

    public HorizontalProgressWheelView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = context.getResources();
        this.lineWidth = resources.getDimensionPixelSize(R.dimen.ucrop_width_horizontal_wheel_progress_line);
        this.lineHeight = resources.getDimensionPixelSize(R.dimen.ucrop_height_horizontal_wheel_progress_line);
        this.middleLineWidth = resources.getDimensionPixelSize(R.dimen.ucrop_width_middle_wheel_progress_line);
        this.middleLineHeight = resources.getDimensionPixelSize(R.dimen.ucrop_height_middle_wheel_progress_line);
        this.lineMargin = resources.getDimensionPixelSize(R.dimen.ucrop_margin_horizontal_wheel_progress_line);
        this.lineColor = ContextCompat.getColor(context, R.color.crop_color_progress_wheel_line);
        this.centerLineColor = ContextCompat.getColor(context, R.color.crop_color_progress_wheel_center_line);
        this.midLineColor = ContextCompat.getColor(context, R.color.crop_color_progress_wheel_mid_line);
        this.bgEdgeColor = ContextCompat.getColor(context, R.color.crop_color_progress_wheel_bg_edge);
        this.bgCenterColor = ContextCompat.getColor(context, R.color.crop_color_progress_wheel_bg_center);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The extra lineMargin allows for no gap after the last tick, e.g. inner width 400,
        // lineWidth 2, margin 8 gives 408 / 10 = 40, then 39 after the odd fix.
        int lineCount = (this.innerWidth + this.lineMargin) / (this.lineWidth + this.lineMargin);
        // Keep an odd line count so one line sits in the middle
        if (lineCount % 2 == 0) {
            lineCount--;
        }
        int fadedLines = lineCount / 4;
        // Centres the tick row in the inner width; the added lineWidth / 2 centres each stroke on
        // its x. E.g. 39 ticks span 38 * 8 + 39 * 2 = 382, so (400 - 382 + 2) / 2 = 10. The offset
        // modulo the pitch then shifts the row by less than one pitch; with a negative offset the
        // remainder is negative, so it shifts left.
        float firstLineX = ((this.innerWidth - (((lineCount - 1) * this.lineMargin) + (this.lineWidth * lineCount)) + this.lineWidth) / 2.0f) + getPaddingLeft() + (this.scrollOffset % (this.lineWidth + this.lineMargin));
        float width = getWidth();
        float height = getHeight() / 2.0f;
        // The gradient stop where the faded edge ends, mirrored at 1 - fadeStop.
        float fadeStop = (firstLineX + ((this.lineWidth + this.lineMargin) * fadedLines)) / width;
        // Edge colour fades to centre colour up to fadeStop, stays flat, then fades back from 1 -
        // fadeStop, e.g. (10 + 10 * 9) / 400 = 0.25; as firstLineX moves with scrolling, the stops
        // move too.
        LinearGradient linearGradient = new LinearGradient(
                0.0f,
                height,
                width,
                height,
                new int[]{this.bgEdgeColor, this.bgCenterColor, this.bgCenterColor, this.bgEdgeColor},
                new float[]{0.0f, fadeStop, 1 - fadeStop, 1.0f},
                Shader.TileMode.REPEAT);
        this.paint.setShader(linearGradient);
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), this.paint);
        // The shader is cleared so the ticks draw in flat colours.
        this.paint.setShader(null);
        float lineTop = this.centerY - (this.lineHeight / 2);
        float lineBottom = this.centerY + (this.lineHeight / 2);
        for (int index = 0; index < lineCount; index++) {
            float lineX = firstLineX + ((this.lineWidth + this.lineMargin) * index);
            // lineX - scrollOffset is within lineMargin of centerX for the tick drawn near centerX
            // + scrollOffset, the one that starts at the centre and travels with the drag; it gets
            // the centre colour.
            this.paint.setColor(Math.abs((lineX - this.scrollOffset) - this.centerX) < ((float) this.lineMargin) ? this.centerLineColor : this.lineColor);
            // Fade out the outer quarter of lines on each side
            if (index < fadedLines) {
                // The alpha ramps in steps, e.g. fadedLines 2 gives 85 and 170, then 255.
                this.paint.setAlpha((int) (((index + 1) / (fadedLines + 1.0f)) * 255));
            } else if (index > (lineCount - fadedLines) - 1) {
                // Mirrors the left ramp: the last tick has lineCount - index = 1, the same alpha
                // as the first.
                this.paint.setAlpha((int) (((lineCount - index) / (fadedLines + 1.0f)) * 255));
            } else {
                this.paint.setAlpha(255);
            }
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(this.lineWidth);
            canvas.drawLine(lineX, lineTop, lineX, lineBottom, this.paint);
        }
        // The middle marker is drawn last, at a fixed centerX, over the ticks, and never scrolls.
        this.paint.setColor(this.midLineColor);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.middleLineWidth);
        canvas.drawLine(
                this.centerX, this.centerY - (this.middleLineHeight / 2), this.centerX, this.centerY + (this.middleLineHeight / 2), this.paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Inner sizes exclude padding, and the centre is shifted back by the left and top padding.
        this.innerWidth = (w - getPaddingLeft()) - getPaddingRight();
        this.innerHeight = (h - getPaddingTop()) - getPaddingBottom();
        this.centerX = (this.innerWidth / 2.0f) + getPaddingLeft();
        this.centerY = (this.innerHeight / 2.0f) + getPaddingTop();
        maxScrollOffset = this.centerX - this.lineWidth;
        // Rebuilding from the stored percent keeps the wheel at the same relative place after a
        // resize.
        scrollOffset = this.scrollPercent * maxScrollOffset;
    }

    @SuppressLint({"ClickableViewAccessibility"})
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press only records the start x; nothing scrolls until a move.
                this.lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // onScrollEnd is reported on every release, even when no move was applied.
                this.scrolling = false;
                ScrollingListener endListener = this.scrollingListener;
                if (endListener != null) {
                    endListener.onScrollEnd();
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is measured from the last applied move, since lastTouchX only advances
                // when scrollOffset changes.
                float x = event.getX() - this.lastTouchX;
                if (x != 0.0f && Math.abs(this.scrollOffset) <= maxScrollOffset) {
                    if (!this.scrolling) {
                        this.scrolling = true;
                        ScrollingListener startListener = this.scrollingListener;
                        if (startListener != null) {
                            startListener.onScrollStart();
                        }
                    }
                    // The step is cut to stay within range, e.g. limit 198, offset 190 and delta
                    // 20 becomes 8, leaving the offset at 198.
                    if (this.scrollOffset + x > maxScrollOffset) {
                        x = maxScrollOffset - this.scrollOffset;
                    } else if (this.scrollOffset + x < (-maxScrollOffset)) {
                        x = (-maxScrollOffset) - this.scrollOffset;
                    }
                    this.scrollOffset += x;
                    this.lastTouchX = event.getX();
                    ScrollingListener scrollListener = this.scrollingListener;
                    if (scrollListener != null) {
                        // The listener gets the applied, clamped delta along with the new offset
                        // and the limit.
                        scrollListener.onScroll(x, this.scrollOffset, maxScrollOffset);
                    }
                    postInvalidate();
                    break;
                }
                break;
        }
        // Every event is consumed so the view keeps getting the whole gesture.
        return true;
    }

    public final void setScrollPercent(float percent) {
        // Values outside -1 to 1 are ignored entirely.
        if (!(percent < -1 || percent > 1)) {
            this.scrollPercent = percent;
            // Before the first size change the limit is 0, so only the percent is stored and
            // onSizeChanged applies it.
            if (maxScrollOffset > 0) {
                this.scrollOffset = this.scrollPercent * maxScrollOffset;
                invalidate();
            }
        }
    }

    public interface ScrollingListener {
        void onScrollEnd();

        void onScroll(float delta, float totalDistance, float maxDistance);

        void onScrollStart();
    }
}
