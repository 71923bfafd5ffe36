/*
 * A gradient drawable set up once in its constructor with a solid fill, rounded corners and an
 * outline.
 */
package app.ui.drawable;

import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

/**
 * A tag's rounded, filled and outlined background, with padding for its text.
 */
public final class TagBackgroundDrawable extends GradientDrawable {
    private final int padding;

    public TagBackgroundDrawable(int fillColor, int radius, int padding, int strokeColor, int strokeWidth) {
        this.padding = padding;
        setColor(fillColor);
        setCornerRadius(radius);
        setStroke(strokeWidth, strokeColor);
    }

    @Override
    public boolean getPadding(Rect rect) {
        // Returning true reports that this drawable supplies padding, so a view using it as
        // background insets its content by this amount on every side.
        rect.set(padding, padding, padding, padding);
        return true;
    }
}
