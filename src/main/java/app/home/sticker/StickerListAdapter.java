/*
 * Drives a load-more sticker list whose items mix entries mapped to view types by class:
 * StickerResource rows are 1, native ads or AdHolders are 2, UmojiBanner is 3, HeadBannerMarker is
 * 4 and BigImageListMarker is 5. onCreateContentViewHolder builds the holder for each type and
 * onBindContentViewHolder fills it. Sticker rows get a title, tags or an animation mark, a red dot
 * and a five-column nested grid; the two banner marker rows are filled by coroutines; ad rows load
 * or preload a native ad. All nested grids share one RecycledViewPool. Showing a sticker row and
 * finishing a scroll in its grid log analytics events under pageName.
 */
package app.home.sticker;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milavia.sticker.maker.common.view.AutoMoreRecyclerView;
import com.qisiemoji.mediation.AdHolder;
import com.qisiemoji.mediation.AdSize;
import com.qisiemoji.mediation.NativeAd;
import com.milavia.sticker.maker.data.model.StickerPack;
import com.milavia.sticker.maker.data.model.StickerResource;
import com.milavia.sticker.maker.data.model.TagStyle;
import com.milavia.sticker.maker.data.model.UmojiBanner;
import com.image.fun.stickers.create.maker.R;

import java.util.List;
import java.util.Objects;

import app.ads.AdManager;
import app.common.view.AppUtils;
import app.home.banner.BannerBeanListView;
import app.home.banner.BigImageBindTask;
import app.home.banner.BigImageListMarker;
import app.home.banner.HeadBannerBindTask;
import app.home.banner.HeadBannerMarker;
import app.home.banner.HeadBannerView;
import app.home.remind.ClickRedDotHelper;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;

public class StickerListAdapter extends AutoMoreRecyclerView.LoadMoreAdapter<RecyclerView.ViewHolder> {

    /**
     * Row clicks read this field when they happen, but each nested StickerResourceAdapter receives
     * the value it had at bind time.
     */
    public OnStickerClickListener listener;

    /**
     * Used as the page name for the sticker_show and sticker_slide analytics events.
     */
    public final String pageName;

    /**
     * Null behaves as an empty list for the content count and type lookups.
     */
    public List<Object> items;

    /**
     * Shared by every nested sticker grid so item views can be reused across rows.
     */
    public RecyclerView.RecycledViewPool recycledPool;

    public interface OnStickerClickListener {
        void onStickerClick(StickerResource stickerResource, int position);
    }

    public StickerListAdapter(OnStickerClickListener listener, String pageName) {
        this.listener = listener;
        this.pageName = pageName;
        this.recycledPool = new RecyclerView.RecycledViewPool();
    }

    /**
     * Scans sticker rows in order. At the first row whose pack key matches the given pack's key
     * (Objects.equals, so two null keys match), it replaces that row's pack and returns the row's
     * index. It returns -1 for a null pack, null or empty items, or no match. Only the data
     * changes and nothing is notified here; for example, items [HeadBannerMarker, StickerResource
     * with pack key A] and a pack with key A return 1.
     */
    public int updateStickerPack(StickerPack stickerPack) {
        if (!(stickerPack == null || this.items == null)) {
            if (this.items.size() != 0) {
                int size = this.items.size();
                for (int i = 0; i < size; i++) {
                    int itemViewType = getItemViewType(i);
                    if (itemViewType == 1) {
                        StickerPack rowPack = ((StickerResource) this.items.get(i)).getStickerPack();
                        if (rowPack != null && Objects.equals(stickerPack.getKey(), rowPack.getKey())) {
                            ((StickerResource) this.items.get(i)).setStickerPack(stickerPack);
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public int getContentCount() {
        List<Object> list = this.items;
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        List<Object> list = this.items;
        // Positions at or past items.size(), and entries of any other class, take the base class's
        // view type.
        if (list != null && list.size() > position) {
            Object item = this.items.get(position);
            if (item instanceof StickerResource) {
                return 1;
            }
            // Both ad forms share type 2, which binds through the ad-container branch.
            if ((item instanceof NativeAd) || (item instanceof AdHolder)) {
                return 2;
            }
            if (item instanceof UmojiBanner) {
                return 3;
            }
            if (item instanceof HeadBannerMarker) {
                return 4;
            }
            if (item instanceof BigImageListMarker) {
                return 5;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Any type other than 1, 3, 4 or 5 is treated as an ad row and cast to
        // AdContainerViewHolder.
        int itemViewType = getItemViewType(position);
        if (itemViewType == 1) {
            StickerResourceViewHolder stickerResourceViewHolder = (StickerResourceViewHolder) viewHolder;
            StickerResource stickerResource = (StickerResource) this.items.get(position);
            stickerResourceViewHolder.titleView.setText(stickerResource.getName());
            StickerPack stickerPack = stickerResource.getStickerPack();
            // The listener captures this bind's position and keeps it until the row is bound
            // again.
            stickerResourceViewHolder.itemView.setOnClickListener(new StickerClickListener(this, stickerResource, position));
            Resources resources = viewHolder.itemView.getContext().getResources();
            // Both views are set in each branch because holders are reused.
            if (stickerResource.isAnimated()) {
                stickerResourceViewHolder.tagsLayout.setVisibility(View.GONE);
                stickerResourceViewHolder.animateView.setVisibility(View.VISIBLE);
            } else {
                // Old tag views are removed first because a reused holder still holds the tags of
                // its previous row.
                stickerResourceViewHolder.tagsLayout.removeAllViews();
                List<TagStyle> tagStyles = stickerResource.getTagStyles();
                if (tagStyles != null && tagStyles.size() > 0) {
                    LayoutInflater inflater = LayoutInflater.from(viewHolder.itemView.getContext());
                    // These dimensions are read once per bind and reused for every tag.
                    int strokeWidth = resources.getDimensionPixelSize(R.dimen.tag_stroke_width);
                    int cornerRadius = resources.getDimensionPixelSize(R.dimen.tag_corner_radius);
                    int imageSize = resources.getDimensionPixelSize(R.dimen.tag_image_size);
                    int padding = resources.getDimensionPixelSize(R.dimen.tag_padding);
                    for (TagStyle tagStyle : tagStyles) {
                        // Null or invalid styles are skipped, so a row can end with an empty but
                        // visible tags layout.
                        if (tagStyle != null && tagStyle.isValid()) {
                            View tagView = inflater.inflate(R.layout.item_sticker_tag, stickerResourceViewHolder.tagsLayout, false);
                            AppUtils.applyTagStyle(tagView.findViewById(R.id.titleTV), tagStyle, strokeWidth, cornerRadius, imageSize, padding);
                            stickerResourceViewHolder.tagsLayout.addView(tagView);
                        }
                    }
                }
                stickerResourceViewHolder.animateView.setVisibility(View.GONE);
                stickerResourceViewHolder.tagsLayout.setVisibility(View.VISIBLE);
            }
            if (ClickRedDotHelper.shouldShowRedDot(stickerResource)) {
                stickerResourceViewHolder.redDotView.setVisibility(View.VISIBLE);
            } else {
                stickerResourceViewHolder.redDotView.setVisibility(View.GONE);
            }
            // A new nested adapter and a new 5-column GridLayoutManager are set on every bind.
            // Clearing scroll listeners first leaves only this row's listener, so each finished
            // scroll logs for the bound resource only.
            StickerResourceAdapter stickerResourceAdapter = new StickerResourceAdapter(stickerPack, stickerResource, this.listener, position);
            stickerResourceViewHolder.imageList.setAdapter(stickerResourceAdapter);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(stickerResourceViewHolder.imageList.getContext(), 5);
            stickerResourceViewHolder.imageList.setLayoutManager(gridLayoutManager);
            stickerResourceViewHolder.imageList.clearOnScrollListeners();
            stickerResourceViewHolder.imageList.addOnScrollListener(new StickerScrollListener(this, gridLayoutManager, stickerResource, position));
        } else if (itemViewType == 3) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) viewHolder;
            View view = bannerViewHolder.bannerView;
            if (view != null) {
                view.setOnClickListener(new BannerClickListener(bannerViewHolder));
            }
        } else if (itemViewType == 4) {
            HeadBannerView headBannerView = ((HeadBannerHolder) viewHolder).bannerView;
            if (headBannerView != null) {
                // The head banner stays hidden until HeadBannerBindTask, launched with the view on
                // a new main-thread scope, handles it.
                headBannerView.setVisibility(View.GONE);
                BuildersKt.launch(CoroutineScopeKt.MainScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new HeadBannerBindTask(headBannerView).bind(scope, continuation));
            }
        } else if (itemViewType == 5) {
            BannerBeanListView bannerBeanListView = ((BigImageHolder) viewHolder).bigImageView;
            if (bannerBeanListView != null) {
                // BigImageBindTask is launched with the view on a new main-thread scope; unlike
                // the head banner, this view is not hidden first.
                BuildersKt.launch(CoroutineScopeKt.MainScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new BigImageBindTask(bannerBeanListView).bind(scope, continuation));
            }
        } else {
            AdContainerViewHolder adContainerViewHolder = (AdContainerViewHolder) viewHolder;
            // Visibility is restored because the failure callbacks set a reused holder's item view
            // to GONE.
            adContainerViewHolder.itemView.setVisibility(View.VISIBLE);
            // If an ad is already ready for the tag, it is loaded and rendered at once. Otherwise
            // a small ad is preloaded, and StickerAdCallback loads it when the preload finishes or
            // hides the row on failure.
            if (AdManager.getSdk().nativeAdLoader.isReady(adContainerViewHolder.tag)) {
                Context context = adContainerViewHolder.itemView.getContext();
                AdManager.getSdk().nativeAdLoader.load(adContainerViewHolder.tag, new StickerAdLoader(adContainerViewHolder, context));
            } else {
                AdManager.getSdk().nativeAdLoader.preload(adContainerViewHolder.itemView.getContext(), adContainerViewHolder.tag, AdSize.small, new StickerAdCallback(adContainerViewHolder));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 1) {
            StickerResourceViewHolder stickerResourceViewHolder = new StickerResourceViewHolder(inflater.inflate(R.layout.sticker_resource_list_item, viewGroup, false));
            // The nested grid's fixed size and shared pool are set once per holder here; its
            // adapter and layout manager are replaced on every bind.
            stickerResourceViewHolder.imageList.setHasFixedSize(true);
            stickerResourceViewHolder.imageList.setRecycledViewPool(this.recycledPool);
            return stickerResourceViewHolder;
        } else if (viewType == 3) {
            return new BannerViewHolder(inflater.inflate(R.layout.item_umoji_banner, viewGroup, false));
        } else if (viewType == 4) {
            return new HeadBannerHolder(new HeadBannerView(context));
        } else if (viewType == 5) {
            return new BigImageHolder(new BannerBeanListView(context));
        }
        // Every other view type, including 2, gets an ad container tagged StickerList, and that
        // tag is used for every load and preload for the row.
        return new AdContainerViewHolder(inflater.inflate(R.layout.ad_container_layout, viewGroup, false), "StickerList");
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        super.onViewAttachedToWindow(viewHolder);
        // Each attach of a sticker row logs sticker_show with the row's name, key and position,
        // the pack's whitelist flag (false when there is no pack) and the resource's lock type.
        if (viewHolder instanceof StickerResourceViewHolder) {
            int adapterPosition = viewHolder.getAdapterPosition();
            StickerResource stickerResource = (StickerResource) this.items.get(adapterPosition);
            StickerPack stickerPack = stickerResource.getStickerPack();
            Bundle bundle = AppUtils.addStickerPackStatus(AppUtils.createDefaultBundle(), stickerResource.getName(), stickerResource.getKey(), adapterPosition, stickerPack == null ? false : stickerPack.isWhitelistedToWhatsApp(), stickerResource.getLockType());
            AppUtils.logAnalyticsEvent(this.pageName, "sticker_show", bundle);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        super.onViewDetachedFromWindow(viewHolder);
        if (viewHolder instanceof HeadBannerHolder) {
            HeadBannerHolder headBannerHolder = (HeadBannerHolder) viewHolder;
        }
    }
}
