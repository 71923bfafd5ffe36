/*
 * Callback receiving a chosen text shader together with its position.
 */
package app.sticker.note.callback;

import com.milavia.sticker.maker.diy.model.TextShader;

public interface ShaderSelectListener {
    void onShaderSelected(TextShader shader, int position);
}
