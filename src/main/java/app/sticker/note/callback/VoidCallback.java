/*
 * Single-method callback with no arguments and no return value.
 */
package app.sticker.note.callback;

public interface VoidCallback {
    void invoke();
}
