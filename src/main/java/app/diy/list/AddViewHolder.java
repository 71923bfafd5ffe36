/*
 * Holds the add cell's image view, looked up once from the inflated item layout, so StickerAdapter
 * can set its click listener and locked state.
 */
package app.diy.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.milavia.sticker.maker.common.view.LockMaskImageView;
import com.image.fun.stickers.create.maker.R;

public class AddViewHolder extends RecyclerView.ViewHolder {
    public final LockMaskImageView addImageView;

    public AddViewHolder(View itemView) {
        super(itemView);
        this.addImageView = itemView.findViewById(R.id.diy_sticker_add_iv);
    }
}
