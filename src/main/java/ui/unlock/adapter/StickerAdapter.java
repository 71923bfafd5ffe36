/*
 * Adapter for the small sticker preview grid in the unlock dialog; it binds each Sticker of a pack
 * into the image of a StickerViewHolder with Glide. Stickers without an image URL load from the
 * pack's assets through a content provider URI, and the others load from their URL.
 */
package ui.unlock.adapter;

import android.content.Context;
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
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.milavia.sticker.maker.data.model.Sticker;
import com.milavia.sticker.maker.data.model.StickerPack;
import com.milavia.sticker.maker.data.repository.StickerContentProvider;
import com.image.fun.stickers.create.maker.R;

import java.util.List;

public final class StickerAdapter extends RecyclerView.Adapter {
    /**
     * Built once in the static block and shared by every bind, so the same placeholder drawable
     * shows while loading and on error.
     */
    public static final RequestOptions REQUEST_OPTIONS;
    
    public final StickerPack stickerPack;
    public final List<Sticker> stickers;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        StickerViewHolder holder = (StickerViewHolder) viewHolder;
        Sticker sticker = stickers.get(position);
        Context context = holder.itemView.getContext();

        // Both branches wrap this CenterInside for WebpDrawable so that animated WebP stickers
        // scale like still images; the memory cache is skipped for these previews.
        CenterInside bitmapTransformation = new CenterInside();
        BaseRequestOptions request;
        WebpDrawableTransformation drawableTransformation;
        // An empty or null URL means a local asset, addressed by the pack identifier and the
        // sticker's file name.
        if (TextUtils.isEmpty(sticker.getImageUrl())) {
            Uri buildAssetUri = StickerContentProvider.Companion.buildAssetUri(stickerPack.getIdentifier(),
                    sticker.getImageFileName());
            request = Glide.with(context).load(buildAssetUri);
            drawableTransformation = new WebpDrawableTransformation(bitmapTransformation);
        } else {
            request = Glide.with(context).load(sticker.getImageUrl());
            drawableTransformation = new WebpDrawableTransformation(bitmapTransformation);
        }
        ((RequestBuilder) ((RequestBuilder) request.optionalTransform(WebpDrawable.class, drawableTransformation)).skipMemoryCache(true))
                .apply(REQUEST_OPTIONS)
                .into(holder.stickerImage);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the item layout without attaching it, since RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_unlock_item, parent, false);
        return new StickerViewHolder(view);
    }

    public StickerAdapter(StickerPack stickerPack, List<Sticker> stickers) {
        this.stickerPack = stickerPack;
        this.stickers = stickers;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items.
        List<Sticker> list = this.stickers;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    static {
        REQUEST_OPTIONS = new RequestOptions().placeholder(R.drawable.placeholder_color)
                .error(R.drawable.placeholder_color);
    }
}
