/*
 * Glide target that shows a font's preview image in a FontAdapter row. If the image fails to load,
 * it renders sample text in the font's typeface instead, or shows an error mask when there is no
 * typeface.
 */
package app.diy.list;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.milavia.sticker.maker.diy.model.Font;

public final class FontPreviewTarget extends CustomTarget<Drawable> {
    public final FontAdapter owner;
    public final int position;
    public final FontAdapter.FontViewHolder holder;
    public final Font font;
    
    public FontPreviewTarget(FontAdapter owner, int position, FontAdapter.FontViewHolder holder, Font font, int width, int height) {
        super(width, height);
        this.owner = owner;
        this.position = position;
        this.holder = holder;
        this.font = font;
    }
    
    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        // applying color filter to drawable
        Drawable drawable = resource;
        // Rows other than the selected one are mutated first, so the filter stays on this
        // drawable's own state. Non-colorful fonts are then tinted: a multiplier of black with add
        // 0 zeroes every RGB channel and keeps alpha. The selected row and colorful fonts keep
        // their original colors.
        if (position != owner.selectedPosition) {
            drawable = drawable.mutate();
            if (!font.isColorful()) {
                drawable.setColorFilter(new LightingColorFilter(Color.BLACK, 0));
            }
        }
        
        holder.fontIcon.setImageDrawable(drawable);
        holder.fontIcon.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onLoadCleared(Drawable placeholder) {}
    
    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // applying typeface to text view
        if (null != font.getTypeface()) {
            holder.previewText.setTypeface(font.getTypeface());
            holder.previewText.setVisibility(View.VISIBLE);
        } else {
            holder.errorMask.setVisibility(View.VISIBLE);
        }
    }
}
