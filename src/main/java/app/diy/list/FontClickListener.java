/*
 * Click handler for a font row. It passes the font, the position captured when the listener was
 * made, and the owning adapter to that adapter's itemClickListener.
 */
package app.diy.list;

import android.view.View;

import com.milavia.sticker.maker.diy.model.Font;

public final class FontClickListener implements View.OnClickListener {
    public final FontAdapter owner;
    public final Font font;
    public final int position;
    
    public FontClickListener(FontAdapter owner, Font font, int position) {
        this.owner = owner;
        this.font = font;
        this.position = position;
    }
    
    @Override
    public final void onClick(View v) {
        owner.itemClickListener.onFontSelected(font, position, owner);
    }
}
