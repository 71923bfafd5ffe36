/*
 * Inflates the head-banner layout into itself and holds the Banner found there, typed to
 * BannerBean items and HeadBannerAdapter, for callers to fill through getBanner.
 */
package app.home.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.milavia.sticker.maker.home.BannerBean;
import com.image.fun.stickers.create.maker.R;
import com.youth.banner.Banner;

public final class HeadBannerView extends RelativeLayout {
    public final Banner<BannerBean, HeadBannerAdapter> banner;

    public HeadBannerView(Context context) {
        super(context, null, 0);
        LayoutInflater.from(context).inflate(R.layout.layout_head_banner, this, true);
        this.banner = findViewById(R.id.head_banner);
    }

    public final Banner<BannerBean, HeadBannerAdapter> getBanner() {
        return banner;
    }
}
