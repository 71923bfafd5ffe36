package d.a.a.b.c.overlay;

/**
 * Hears the colour slider: previews while it moves, the change when it is let go.
 */
public interface ColorChangeListener {
    void onColorChanged(int pickedColor);

    void onColorPreview(int pickedColor);
}
