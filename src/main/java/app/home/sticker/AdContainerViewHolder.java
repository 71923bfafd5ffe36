/*
 * Row holder for native ads. It keeps the ad_container layout that ads are drawn into, the tag
 * passed to the ad loader, and the latest NativeAd or AdHolder that StickerAdLoader stores on it.
 */
package app.home.sticker;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.image.fun.stickers.create.maker.R;

import com.qisiemoji.mediation.AdHolder;
import com.qisiemoji.mediation.NativeAd;

public class AdContainerViewHolder extends RecyclerView.ViewHolder {
    public NativeAd nativeAd;
    public AdHolder adHolder;
    public final RelativeLayout container;
    public final String tag;

    public AdContainerViewHolder(View view, String tag) {
        super(view);
        this.container = view.findViewById(R.id.ad_container);
        this.tag = tag;
    }
}
