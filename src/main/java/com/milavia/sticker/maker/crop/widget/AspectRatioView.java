/*
 * Draws a tile that shows an aspect-ratio label centred inside a frame of that ratio, with an
 * optional fill when selected and optional square corner caps. setAspectRatio stores the ratio
 * parts and the label text, then calls updateCropRect and asks for a redraw. onSizeChanged records
 * the view size and centre and also refits cropRect, so the frame follows both ratio and size
 * changes. onDraw reads cropRect, ratioText and the stored size. It fills the frame, draws the
 * label, then strokes the frame, clipping around the label when the label is not wholly inside it.
 * getReportContent returns a title or "x:y" string kept beside the label.
 */
package com.milavia.sticker.maker.crop.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.milavia.sticker.maker.crop.model.AspectRatio;
import com.image.fun.stickers.create.maker.R;

import java.util.Arrays;
import java.util.Locale;

import androidx.core.content.ContextCompat;

public final class AspectRatioView extends View {

    /**
     * Clear space kept above and below the label where the frame is clipped away in onDraw.
     */
    public final int textGap;
    public final int rectThickness;
    /**
     * Side of each square corner cap; updateCropRect insets the frame by half of it so caps
     * centred on the corners stay inside the view.
     */
    public final int capSize;
    public final int strokeColor;
    public final int fillColor;

    /**
     * Frame in view coordinates, set by updateCropRect; onDraw insets it briefly for the fill and
     * then restores it.
     */
    public final Rect cropRect;
    /**
     * Scratch rect reused each draw: first the label's text bounds, then shifted to where the
     * label was drawn.
     */
    public final Rect textRect;
    public final Paint paint;

    public int centerX;
    public int centerY;
    public boolean showHandles;

    public int viewWidth;

    public int viewHeight;

    public int ratioX;
    public int ratioY;

    public String ratioText;

    public String reportContent;

    public AspectRatioView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Resources resources = context.getResources();
        this.textGap = resources.getDimensionPixelSize(R.dimen.ucrop_aspect_ratio_rect_text_gap);
        this.rectThickness = resources.getDimensionPixelSize(R.dimen.ucrop_aspect_ratio_rect_thickness);
        this.capSize = resources.getDimensionPixelSize(R.dimen.crop_aspect_ratio_rect_cap_size);
        this.strokeColor = ContextCompat.getColor(context, R.color.crop_aspect_ratio_rect_color);
        this.fillColor = ContextCompat.getColor(context, R.color.crop_aspect_ratio_fill_color);
        this.cropRect = new Rect();
        this.textRect = new Rect();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Defaults to 1:1, while reportContent starts as the origin title rather than "1:1".
        ratioX = 1;
        ratioY = 1;
        ratioText = String.format(Locale.US, "%d:%d", Integer.valueOf(ratioX), Integer.valueOf(ratioY));
        reportContent = AspectRatio.ASPECT_RATIO_ORIGIN_TITLE;

        paint.setTextSize(resources.getDimensionPixelSize(R.dimen.ucrop_aspect_ratio_text_size));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.isSelected()) {
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(this.fillColor);
            this.cropRect.inset(this.rectThickness / 2, this.rectThickness / 2);
            canvas.drawRect(this.cropRect, this.paint);
            this.cropRect.inset(-(this.rectThickness / 2), -(this.rectThickness / 2));
        }

        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.strokeColor);
        this.paint.setStrokeWidth(0.0f);
        Paint paint = this.paint;
        String label = this.ratioText;
        paint.getTextBounds(label, 0, label.length(), this.textRect);
        // Centres the glyphs, not the origin: e.g. view height 100 and text bounds top -20, bottom
        // 4 give a baseline at (24 + 100) / 2 - 4 = 58, so the glyphs span 38 to 62 around 50.
        float width = ((this.viewWidth - this.textRect.width()) / 2.0f) - this.textRect.left;
        float height = ((this.textRect.height() + this.viewHeight) / 2.0f) - this.textRect.bottom;
        canvas.drawText(this.ratioText, width, height, this.paint);
        // Moves the bounds into view coordinates so they can be tested against cropRect; the cast
        // drops fractions.
        this.textRect.offset((int) width, (int) height);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.rectThickness);
        if (this.cropRect.contains(this.textRect)) {
            canvas.drawRect(this.cropRect, this.paint);
        } else {
            // Draw the frame above and below the label so the text is not crossed out
            canvas.save();
            // The first clip runs from the top left down to textGap above the label and stops at
            // its right edge; the second starts textGap below it at its left edge and runs to the
            // bottom right, leaving a band around the label unstroked.
            canvas.clipRect(0, 0, this.textRect.right, this.textRect.top - this.textGap);
            canvas.drawRect(this.cropRect, this.paint);
            canvas.restore();
            canvas.save();
            canvas.clipRect(
                    this.textRect.left, this.textRect.bottom + this.textGap, this.viewWidth, this.viewHeight);
            canvas.drawRect(this.cropRect, this.paint);
            canvas.restore();
        }

        // Caps are filled capSize squares centred on each corner, so half of each spills outside
        // cropRect.
        if (this.showHandles) {
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(this.strokeColor);
            this.paint.setStrokeWidth(0.0f);
            float left = this.cropRect.left;
            float top = this.cropRect.top;
            float right = this.cropRect.right;
            float bottom = this.cropRect.bottom;
            canvas.drawRect(
                    left - (this.capSize / 2.0f),
                    top - (this.capSize / 2.0f),
                    left + (this.capSize / 2.0f),
                    top + (this.capSize / 2.0f),
                    this.paint);
            canvas.drawRect(
                    right - (this.capSize / 2.0f),
                    top - (this.capSize / 2.0f),
                    right + (this.capSize / 2.0f),
                    top + (this.capSize / 2.0f),
                    this.paint);
            canvas.drawRect(
                    left - (this.capSize / 2.0f),
                    bottom - (this.capSize / 2.0f),
                    left + (this.capSize / 2.0f),
                    bottom + (this.capSize / 2.0f),
                    this.paint);
            canvas.drawRect(
                    right - (this.capSize / 2.0f),
                    bottom - (this.capSize / 2.0f),
                    right + (this.capSize / 2.0f),
                    bottom + (this.capSize / 2.0f),
                    this.paint);
        }
    }

    // Fits the largest rect of the current ratio into the view, centred, inset by stroke and caps
    public final void updateCropRect() {
        // A zero ratio keeps the whole view size; otherwise the side that is too long is cut, e.g.
        // 300x200 at 16:9 has 1.5 not above 1.78, so height becomes (int) (300 / 1.78) = 168.
        float aspectRatio = getAspectRatio();
        int rectWidth = this.viewWidth;
        int rectHeight = this.viewHeight;
        if (aspectRatio != 0.0f) {
            if ((float) rectWidth / rectHeight > aspectRatio) {
                rectWidth = (int) (rectHeight * aspectRatio);
            } else {
                rectHeight = (int) (rectWidth / aspectRatio);
            }
        }
        // E.g. thickness 4 and cap 10 inset each side by 2 + 5 = 7, keeping stroke and caps within
        // the view.
        int halfThickness = this.rectThickness / 2;
        int halfCap = this.capSize / 2;
        // Uses the centre from onSizeChanged; before the first size change the centre is 0, and
        // onSizeChanged refits later.
        this.cropRect.set(
                this.centerX - (rectWidth / 2),
                this.centerY - (rectHeight / 2),
                this.centerX + (rectWidth / 2),
                this.centerY + (rectHeight / 2));
        this.cropRect.inset(halfThickness + halfCap, halfThickness + halfCap);
    }

    public final float getAspectRatio() {
        // A non-positive part marks a free ratio, which updateCropRect treats as filling the view.
        if (this.ratioX <= 0 || this.ratioY <= 0) {
            return 0.0f;
        }
        return (float) this.ratioX / this.ratioY;
    }

    public final String getReportContent() {
        return this.reportContent;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        this.centerX = w / 2;
        this.centerY = h / 2;
        updateCropRect();
    }

    public final void setAspectRatio(AspectRatio aspectRatio) {
        this.ratioX = aspectRatio.getAspectRatioX();
        this.ratioY = aspectRatio.getAspectRatioY();
        String aspectRatioTitle = aspectRatio.getAspectRatioTitle();
        // Only the origin and "any" titles are shown as they are; any other title is replaced on
        // the tile by "x:y" from the ratio parts.
        String format = aspectRatioTitle != null && (aspectRatioTitle.equals(AspectRatio.ASPECT_RATIO_ORIGIN_TITLE) || aspectRatioTitle.equals(AspectRatio.ASPECT_RATIO_ANY_TITLE)) ? aspectRatioTitle : String.format(Locale.US, "%d:%d", Arrays.copyOf(new Object[]{Integer.valueOf(this.ratioX), Integer.valueOf(this.ratioY)}, 2));
        this.ratioText = format;
        // The report keeps any non-null title and falls back to "x:y" only when the title is null.
        String reportTitle = aspectRatio.getAspectRatioTitle();
        if (reportTitle == null) {
            reportTitle = String.format(Locale.US, "%d:%d", Arrays.copyOf(new Object[]{Integer.valueOf(this.ratioX), Integer.valueOf(this.ratioY)}, 2));
        }
        this.reportContent = reportTitle;
        // The rect is refitted before the redraw request so the next onDraw sees the new frame.
        updateCropRect();
        postInvalidate();
    }

    /**
     * The effect goes on the one paint used for fill, label, frame and caps alike.
     */
    public final void setPathEffect(PathEffect pathEffect) {
        this.paint.setPathEffect(pathEffect);
    }
}
