package app.home.banner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.milavia.sticker.maker.home.BannerBean;
import com.image.fun.stickers.create.maker.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * Carousel adapter that shows a BannerBean image in each page.
 */
public final class HeadBannerAdapter extends BannerAdapter {

    public final class BannerItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ProgressBar progress;
        public final CoroutineScope scope;

        public BannerItemViewHolder(View view) {
            super(view);
            View imageView = view.findViewById(R.id.banner_image);
            this.image = (ImageView) imageView;
            View progressView = view.findViewById(R.id.progress);
            this.progress = (ProgressBar) progressView;
            // Each holder gets its own CoroutineScope when it is created.
            this.scope = CoroutineScopeKt.MainScope();
        }
    }

    public HeadBannerAdapter(List list) {
        super(list);
    }

    /**
     * obj is the holder from onCreateHolder, obj2 the bean, and i the position passed to the click
     * listener.
     */
    @Override
    public void onBindView(Object obj, Object obj2, int i, int i2) {
        BannerItemViewHolder bannerItemViewHolder = (BannerItemViewHolder) obj;
        BannerBean bannerBean = (BannerBean) obj2;
        // A null bean leaves the previous image and click handler on a reused holder.
        if (bannerBean != null) {
            Glide.with(bannerItemViewHolder.image).load(bannerBean.getImageUrl()).into(bannerItemViewHolder.image);
            bannerItemViewHolder.itemView.setOnClickListener(new HeadBannerClickListener(bannerItemViewHolder, bannerBean, i));
        }
    }

    @Override
    public Object onCreateHolder(ViewGroup viewGroup, int i) {
        View bannerItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_banner, viewGroup, false);
        return new BannerItemViewHolder(bannerItemView);
    }
}
