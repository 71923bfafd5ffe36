/*
 * Binds a sticker pack's stickers to grid items, loading each image with Glide from its remote url
 * or from the pack's asset uri. setStickerPack replaces the data and, for packs whose identifier
 * contains "diy", inserts a blank first Sticker. getItemViewType gives position 0 of such packs
 * the diyViewType, and convert draws that item as a fixed edit icon. Both checks use the same
 * identifier test, so the inserted placeholder is the item drawn as the icon.
 */
package app.sticker.detail.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.milavia.sticker.maker.data.model.Sticker;
import com.milavia.sticker.maker.data.model.StickerPack;
import com.milavia.sticker.maker.data.repository.StickerContentProvider;
import com.image.fun.stickers.create.maker.R;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterInside;

import java.util.List;

import kotlin.text.StringsKt;

public final class StickerDetailAdapter extends BaseQuickAdapter {
    /**
     * View type returned for the DIY entry. convert compares against it to choose the icon, and
     * the constructor fixes it at 100.
     */
    public final int diyViewType;
    public StickerPack stickerPack;
    public final RequestOptions requestOptions;

    public StickerDetailAdapter() {
        super(R.layout.item_sticker_detail, null);
        // The same placeholder colour is shown while loading and on error.
        this.requestOptions = new RequestOptions().placeholder(R.drawable.placeholder_color).error(R.drawable.placeholder_color);
        this.diyViewType = 100;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, Object item) {
        Sticker sticker = (Sticker) item;
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.iv_sticker);
        // The placeholder Sticker carries no image, so this returns before any url is read.
        if (baseViewHolder.getItemViewType() == this.diyViewType) {
            imageView.setImageResource(R.drawable.detail_diy_modify);
            return;
        }
        Context context = imageView.getContext();
        RequestBuilder<Drawable> imageRequest;
        WebpDrawableTransformation transformation;
        if (TextUtils.isEmpty(sticker.getImageUrl())) {
            // No remote url: load the sticker file through the content provider
            // A null pack passes a null identifier to buildAssetUri.
            StickerPack stickerPack = this.stickerPack;
            Uri buildAssetUri = StickerContentProvider.StickerAssetUris.buildAssetUri(stickerPack != null ? stickerPack.getIdentifier() : null, sticker.getImageFileName());
            imageRequest = Glide.with(context).load(buildAssetUri);
            transformation = new WebpDrawableTransformation(new CenterInside());
        } else {
            imageRequest = Glide.with(context).load(sticker.getImageUrl());
            transformation = new WebpDrawableTransformation(new CenterInside());
        }
        // The WebP transformation is optional, so images of other types still load without it.
        // skipMemoryCache(true) stops a rebound item from reusing a drawable held in memory.
        imageRequest.optionalTransform(WebpDrawable.class, transformation).override(imageView.getWidth(), imageView.getHeight()).skipMemoryCache(true).apply(this.requestOptions).into(imageView);
    }

    @Override
    public int getItemViewType(int position) {
        StickerPack stickerPack = this.stickerPack;
        if (stickerPack != null) {
            String identifier = stickerPack.getIdentifier();
            // The match is case-sensitive (ignoreCase false): "my_diy" matches, "DIY" does not.
            // Only position 0 gets the special type.
            if (identifier != null && StringsKt.contains(identifier, "diy", false) && position == 0) {
                return this.diyViewType;
            }
        }
        return super.getItemViewType(position);
    }

    public final void setStickerPack(StickerPack stickerPack) {
        this.stickerPack = stickerPack;
        List<Sticker> filteredStickers = null;
        if (stickerPack != null) {
            filteredStickers = stickerPack.getFilteredStickers();
        }
        if (stickerPack != null) {
            String identifier = stickerPack.getIdentifier();
            // DIY packs get an extra first item that opens the editor
            if (!(identifier == null || !StringsKt.contains(identifier, "diy", false) || filteredStickers == null)) {
                // Inserting at index 0 shifts every real sticker down one, which matches
                // getItemViewType treating position 0 as the DIY item.
                filteredStickers.add(0, new Sticker());
            }
        }
        // A null pack or a null list reaches setNewInstance as null.
        setNewInstance(filteredStickers);
    }
}
