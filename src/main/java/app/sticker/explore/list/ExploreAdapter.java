/*
 * Shows explore stickers as images, each loaded by Glide from the model's remote url into the
 * item's stickerIV view. Implementing LoadMoreModule lets the base adapter supply its load-more
 * support for paging.
 */
package app.sticker.explore.list;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.milavia.sticker.maker.data.model.StickerModel;
import com.image.fun.stickers.create.maker.R;

import com.chad.library.adapter.base.module.LoadMoreModule;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterInside;

public final class ExploreAdapter extends BaseQuickAdapter implements LoadMoreModule {
    public final RequestOptions requestOptions;

    public ExploreAdapter() {
        super(R.layout.item_explore, null);
        this.requestOptions = new RequestOptions().placeholder(R.drawable.placeholder_color).error(R.drawable.placeholder_color);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, Object item) {
        StickerModel stickerModel = (StickerModel) item;
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.stickerIV);
        Context context = getContext();
        // No override size is given, so Glide sizes the request from the ImageView. The memory
        // cache is skipped, and the placeholder colour covers both loading and errors.
        Glide.with(context).load(stickerModel.getImageUrl()).optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(new CenterInside())).skipMemoryCache(true).apply(this.requestOptions).into(imageView);
    }
}
