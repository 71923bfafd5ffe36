/*
 * ColorSlideView calls both on release, onColorPreview first, with an opaque RGB colour.
 */
package com.milavia.sticker.maker.diy.overlay;

/**
 * Hears the colour slider: previews while it moves, the change when it is let go.
 */
public interface ColorChangeListener {
    void onColorChanged(int pickedColor);

    void onColorPreview(int pickedColor);
}
