/*
 * Holds a list row whose banner view is looked up once, by the banner id, when the holder is
 * created.
 */
package app.home.sticker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.image.fun.stickers.create.maker.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Home sticker resource list上显示banner的 ViewHolder
 */
public final class BannerViewHolder extends RecyclerView.ViewHolder {

  public View bannerView;

  public BannerViewHolder(View itemView) {
    super(itemView);
    Intrinsics.checkNotNullParameter(itemView, "itemView");
    bannerView = itemView.findViewById(R.id.banner);
  }

}
