/*
 * Holder whose item view must be a HeadBannerView; the constructor casts to it and throws
 * ClassCastException for any other view.
 */
package app.home.sticker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.home.banner.HeadBannerView;

public final class HeadBannerHolder extends RecyclerView.ViewHolder {
    public HeadBannerView bannerView;

    public HeadBannerHolder(View view) {
        super(view);
        this.bannerView = (HeadBannerView) view;
    }
}
