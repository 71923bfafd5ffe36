/*
 * Holds one preview cell of a sticker resource row and caches its ImageView, so the adapter can
 * load images into it on each bind.
 */
package app.home.sticker;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.image.fun.stickers.create.maker.R;

/**
 * 主页 Sticker resource list中每个有关resource 图片展示的 ViewHolder
 */
public class StickerImageViewHolder extends RecyclerView.ViewHolder {

  public ImageView imageView;

  public StickerImageViewHolder(View itemView) {
    super(itemView);
    imageView = itemView.findViewById(R.id.sticker_resource_list_item_image_iv);
  }

}
