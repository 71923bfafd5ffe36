/*
 * Holds an item view of the unlock preview grid and keeps its sticker ImageView so that binding
 * does not have to look it up each time.
 */
package ui.unlock.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.image.fun.stickers.create.maker.R;

public final class StickerViewHolder extends RecyclerView.ViewHolder {

    public final ImageView stickerImage;

    public StickerViewHolder(View itemView) {
        super(itemView);
        this.stickerImage = itemView.findViewById(R.id.stickerIV);
    }
}
