/*
 * Holder whose item view must be a BannerBeanListView; the constructor casts to it and throws
 * ClassCastException for any other view.
 */
package app.home.sticker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.home.banner.BannerBeanListView;

public final class BigImageHolder extends RecyclerView.ViewHolder {
    public BannerBeanListView bigImageView;

    public BigImageHolder(View view) {
        super(view);
        this.bigImageView = (BannerBeanListView) view;
    }
}
