/*
 * Holds the views of one sticker resource row: its title, a layout for tags, a nested RecyclerView
 * for images, an animation image and a red-dot indicator. All are looked up once by id when the
 * holder is created, so binding code can reuse them.
 */
package app.home.sticker;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.image.fun.stickers.create.maker.R;

/**
 * 主页Sticker resource list 中每一个resource的 view holder
 */
public class StickerResourceViewHolder extends RecyclerView.ViewHolder {

  public final TextView titleView;
  public final LinearLayout tagsLayout;
  public final RecyclerView imageList;
  public final ImageView animateView;
  public final ImageView redDotView;

  public StickerResourceViewHolder(View itemView) {
    super(itemView);

    titleView = itemView.findViewById(R.id.sticker_resource_title);
    tagsLayout = itemView.findViewById(R.id.tagsLayout);
    imageList = itemView.findViewById(R.id.sticker_resource_image_list);

    animateView = itemView.findViewById(R.id.ivAnimate);

    redDotView = itemView.findViewById(R.id.sticker_resource_red_dot);
  }

}
