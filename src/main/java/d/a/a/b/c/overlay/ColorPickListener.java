package d.a.a.b.c.overlay;

/**
 * Hears a tap on a colour lump.
 */
public interface ColorPickListener {
    void onColorPicked(int pickedColor);
}
