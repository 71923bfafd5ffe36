/*
 * AlphaSlideView calls both on release, onAlphaPreview first, with alpha 0..255.
 */
package com.milavia.sticker.maker.diy.overlay;

/**
 * Hears the alpha slider: previews while it moves, the change when it is let go.
 */
public interface AlphaChangeListener {
    void onAlphaChanged(int alpha);

    void onAlphaPreview(int alpha);
}
