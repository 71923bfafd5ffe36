/*
 * Inflates the big-image list layout into this RelativeLayout, attached to itself, and keeps the
 * RecyclerView found there so callers can fill it through getRecyclerView.
 */
package app.home.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.image.fun.stickers.create.maker.R;

public final class BannerBeanListView extends RelativeLayout {
    public final RecyclerView recyclerView;

    public BannerBeanListView(Context context) {
        super(context, null, 0);
        LayoutInflater.from(context).inflate(R.layout.layout_big_image_sticker_list, this, true);
        this.recyclerView = findViewById(R.id.banner_bean_list);
    }

    public final RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
