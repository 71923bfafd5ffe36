/*
 * Adapter for the head Banner view. onCreateHolder inflates the item_banner row into a
 * BannerItemViewHolder. onBindView loads each BannerBean's image URL with Glide and sets a
 * HeadBannerClickListener carrying the holder, bean and position. The bean list goes straight to
 * the BannerAdapter base class, which supplies the bean for each bind.
 */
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

public final class HeadBannerAdapter extends BannerAdapter<BannerBean, HeadBannerAdapter.BannerItemViewHolder> {

    public final class BannerItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ProgressBar progress;
        public final CoroutineScope scope;

        public BannerItemViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.banner_image);
            this.progress = view.findViewById(R.id.progress);
            this.scope = CoroutineScopeKt.MainScope();
        }
    }

    public HeadBannerAdapter(List<BannerBean> list) {
        super(list);
    }

    /**
     * position is passed to the click listener.
     */
    @Override
    public void onBindView(BannerItemViewHolder holder, BannerBean bannerBean, int position, int size) {
        // A null bean leaves a reused holder with its previous image and click listener in place.
        if (bannerBean != null) {
            Glide.with(holder.image).load(bannerBean.getImageUrl()).into(holder.image);
            holder.itemView.setOnClickListener(new HeadBannerClickListener(holder, bannerBean, position));
        }
    }

    @Override
    public BannerItemViewHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        View bannerItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_banner, viewGroup, false);
        return new BannerItemViewHolder(bannerItemView);
    }
}
