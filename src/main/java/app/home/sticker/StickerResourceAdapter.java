package app.home.sticker;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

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
     * Built once per adapter and reused for every image this adapter binds.
     */
    public final d.i.a.t.h requestOptions = new d.i.a.t.h()
            .s(R.drawable.placeholder_color)
            .h(R.drawable.placeholder_color);

    public StickerResourceAdapter(StickerPack stickerPack,
                                  StickerResource resource,
                                  StickerListAdapter.OnStickerClickListener listener,
                                  int index) {
        this.stickerPack = stickerPack;
        this.listener = listener;
        this.resource = resource;
        this.index = index;
        // Only the first five stickers are previewed. subList is a view over the pack's own list,
        // not a copy. A null pack leaves stickers null.
        this.stickers = stickerPack != null ? stickerPack.getStickers().size() >= 5 ? stickerPack.getStickers().subList(0, 5) : stickerPack.getStickers() : null;
    }

    @Override
    public int getItemCount() {
        // With no pack, five cells are still reported so the row keeps its shape, and each binds
        // to the placeholder. A pack of two stickers gives two cells.
        return this.stickers != null ? this.stickers.size() : 5;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_resource_list_item_image, parent, false);
        return new StickerImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder0, final int position) {
        StickerImageViewHolder holder = (StickerImageViewHolder) holder0;
        // Covers a missing pack and any position past the sticker count by showing the placeholder
        // drawable instead of an image.
        if (stickerPack == null || stickers == null || position >= stickers.size()) {
            holder.imageView.setImageResource(R.drawable.placeholder_color);
        } else {
            final Sticker sticker = stickers.get(position);
            final Context context = holder.itemView.getContext();
            d.i.a.p.v.c.i transformation = new d.i.a.p.v.c.i();
            d.i.a.t.a requestBuilder;
            d.i.a.o.a.d.m_2 drawableTransformation;
            // A non-empty image URL takes precedence. Otherwise the image comes from the pack's
            // asset URI, built from the pack identifier and the sticker's file name.
            if (!TextUtils.isEmpty(sticker.getImageUrl())) {
                requestBuilder = d.i.a.c.f(context)
                        .q(sticker.getImageUrl());
                drawableTransformation = new d.i.a.o.a.d.m_2(transformation);
            } else {
                Uri uri = StickerContentProvider.buildAssetUri(stickerPack.getIdentifier(), sticker.getImageFileName());
                requestBuilder = d.i.a.c.f(context)
                        .n(uri);
                drawableTransformation = new d.i.a.o.a.d.m_2(transformation);
            }
            ((d.i.a.j) ((d.i.a.j) ((d.i.a.j) requestBuilder
                    .o(d.i.a.o.a.d.j.class, drawableTransformation))
                    .E_2(requestOptions)
                    .r(holder.imageView.getWidth(), holder.imageView.getHeight()))
                    .x(true))
                    .K(holder.imageView);

            // Only cells showing a real sticker get a click handler here.
            holder.itemView.setOnClickListener(new StickerItemClickListener(this));
        }
    }

}
