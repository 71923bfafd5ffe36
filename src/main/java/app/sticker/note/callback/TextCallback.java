/*
 * Callback that receives a single string value through onText.
 */
package app.sticker.note.callback;

public interface TextCallback {
    void onText(String text);
}
