/*
 * Shows a list of BannerBean images in a RecyclerView. Each row loads the bean's image URL with
 * Glide and gets a BigImageClickListener built from the holder, bean and position. A null list
 * behaves as empty, and null beans are left unbound.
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

import java.util.List;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

public final class BannerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null, in which case getItemCount returns 0 and no row is bound.
     */
    public final List<BannerBean> beans;

    public final class BannerListViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ProgressBar progress;
        public final CoroutineScope scope;

        public BannerListViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.banner_image);
            this.progress = view.findViewById(R.id.progress);
            this.scope = CoroutineScopeKt.MainScope();
        }
    }

    public BannerListAdapter(List<BannerBean> list) {
        this.beans = list;
    }

    @Override
    public int getItemCount() {
        List<BannerBean> list = this.beans;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // This cast holds because onCreateViewHolder builds only BannerListViewHolder, whatever
        // the view type.
        BannerListViewHolder bannerListViewHolder = (BannerListViewHolder) viewHolder;
        List<BannerBean> list = this.beans;
        if (list != null) {
            BannerBean bannerBean = list.get(position);
            // A null bean leaves a reused holder with its previous image and click listener, since
            // nothing is cleared here.
            if (bannerBean != null) {
                Glide.with(bannerListViewHolder.image).load(bannerBean.getImageUrl()).into(bannerListViewHolder.image);
                bannerListViewHolder.itemView.setOnClickListener(new BigImageClickListener(bannerListViewHolder, bannerBean, position));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View bannerItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_big_image_list_item, viewGroup, false);
        return new BannerListViewHolder(bannerItemView);
    }
}
