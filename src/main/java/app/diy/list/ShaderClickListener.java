/*
 * Passes the shader and its row position, both fixed when TextShaderAdapter bound the row, to that
 * adapter's itemClickListener as onShaderSelected.
 */
package app.diy.list;

import android.view.View;

import com.milavia.sticker.maker.diy.model.TextShader;

public final class ShaderClickListener implements View.OnClickListener {
    public final TextShaderAdapter adapter;
    public final TextShader shader;
    /**
     * The bound position, not re-read at click time.
     */
    public final int position;

    @Override
    public final void onClick(View view) {
        this.adapter.itemClickListener.onShaderSelected(this.shader, this.position);
    }

    public ShaderClickListener(TextShaderAdapter adapter, TextShader shader, int position) {
        this.adapter = adapter;
        this.shader = shader;
        this.position = position;
    }
}
