/*
 * Feeds a short row of sticker previews for one resource to a RecyclerView. The constructor keeps
 * at most the first five stickers of the pack. onBindViewHolder loads each one with Glide, from
 * its URL or, when it has none, from the pack's asset URI. Cells with no sticker get a placeholder
 * drawable. Each bound sticker cell gets a StickerItemClickListener that is given this adapter.
 */
package app.home.sticker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;
import com.milavia.sticker.maker.data.model.Sticker;
import com.milavia.sticker.maker.data.model.StickerPack;
import com.milavia.sticker.maker.data.model.StickerResource;
import com.milavia.sticker.maker.data.repository.StickerContentProvider;
import com.image.fun.stickers.create.maker.R;

import java.util.List;

/**
 * 在Sticker resource list中显示每个resource的图片。
 */
public class StickerResourceAdapter extends RecyclerView.Adapter {

    public StickerPack stickerPack;

    public List<Sticker> stickers;
    public StickerResource resource;

    public StickerListAdapter.OnStickerClickListener listener;

    public int index;

    /**
     * Shared by every load; the same placeholder drawable shows while loading and on error.
     */
    public final RequestOptions requestOptions = new RequestOptions()
            .placeholder(R.drawable.placeholder_color)
            .error(R.drawable.placeholder_color);

    public StickerResourceAdapter(StickerPack stickerPack,
                                  StickerResource resource,
                                  StickerListAdapter.OnStickerClickListener listener,
                                  int index) {
        this.stickerPack = stickerPack;
        this.listener = listener;
        this.resource = resource;
        this.index = index;
        // Caps the preview at five: a pack of 8 stickers shows its first 5 through a subList view
        // of the pack's list, and a pack of 3 shows all 3. A null pack leaves stickers null.
        this.stickers = stickerPack != null ? stickerPack.getStickers().size() >= 5 ? stickerPack.getStickers().subList(0, 5) : stickerPack.getStickers() : null;
    }

    @Override
    public int getItemCount() {
        // With no sticker list, five placeholder cells are counted so the row keeps its size while
        // the pack is absent.
        return this.stickers != null ? this.stickers.size() : 5;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_resource_list_item_image, parent, false);
        return new StickerImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        StickerImageViewHolder holder = (StickerImageViewHolder) viewHolder;
        // This is the placeholder path for the five cells counted when there is no pack, and no
        // click listener is set on it.
        if (stickerPack == null || stickers == null || position >= stickers.size()) {
            holder.imageView.setImageResource(R.drawable.placeholder_color);
        } else {
            final Sticker sticker = stickers.get(position);
            final Context context = holder.itemView.getContext();
            CenterInside transformation = new CenterInside();
            RequestBuilder<Drawable> requestBuilder;
            WebpDrawableTransformation drawableTransformation;
            // A non-empty image URL wins. Otherwise the sticker is read from the pack's local
            // asset URI, built from the pack identifier and the sticker's file name.
            if (!TextUtils.isEmpty(sticker.getImageUrl())) {
                requestBuilder = Glide.with(context)
                        .load(sticker.getImageUrl());
                drawableTransformation = new WebpDrawableTransformation(transformation);
            } else {
                Uri uri = StickerContentProvider.getStickerAssetUri(stickerPack.getIdentifier(), sticker.getImageFileName());
                requestBuilder = Glide.with(context)
                        .load(uri);
                drawableTransformation = new WebpDrawableTransformation(transformation);
            }
            // CenterInside also reaches animated WebP drawables through
            // WebpDrawableTransformation. Skipping the memory cache means each bind decodes the
            // image again instead of reusing a drawable held in memory.
            requestBuilder
                    .optionalTransform(WebpDrawable.class, drawableTransformation)
                    .apply(requestOptions)
                    .override(holder.imageView.getWidth(), holder.imageView.getHeight())
                    .skipMemoryCache(true)
                    .into(holder.imageView);

            holder.itemView.setOnClickListener(new StickerItemClickListener(this));
        }
    }

}
