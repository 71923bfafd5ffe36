/*
 * Holds a sticker cell's image view, which StickerAdapter fills with Glide, and its delete view,
 * which gets a FileClickListener for the shown file.
 */
package app.diy.list;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.image.fun.stickers.create.maker.R;

public class StickerViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public View deleteView;

    public StickerViewHolder(View itemView) {
        super(itemView);
        this.imageView = itemView.findViewById(R.id.diy_sticker_iv);
        this.deleteView = itemView.findViewById(R.id.diy_sticker_delete_iv);
    }
}
