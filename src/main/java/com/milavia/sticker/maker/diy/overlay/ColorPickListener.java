/*
 * ColorLumpPickerView calls it on release with one of its LUMPS colours.
 */
package com.milavia.sticker.maker.diy.overlay;

/**
 * Hears a tap on a colour lump.
 */
public interface ColorPickListener {
    void onColorPicked(int pickedColor);
}
