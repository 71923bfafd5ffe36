package app.sticker.explore.list;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.milavia.sticker.maker.data.model.StickerModel;
import com.image.fun.stickers.create.maker.R;

import d.b.a.a.a.a.c;
import d.i.a.o.a.d.m_2;
import d.i.a.p.v.c.i;

/**
 * Loads each explore sticker from its remote URL, showing placeholder_color until the image
 * arrives.
 */
public final class ExploreAdapter extends BaseQuickAdapter implements c {
    public final RequestOptions requestOptions;

    public ExploreAdapter() {
        super(R.layout.item_explore, null);
        BaseRequestOptions requestOptions = ((RequestOptions) new RequestOptions().placeholder(R.drawable.placeholder_color)).h(R.drawable.placeholder_color);
        this.requestOptions = (RequestOptions) requestOptions;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, Object item) {
        StickerModel stickerModel = (StickerModel) item;
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.stickerIV);
        // Uses the adapter's context, not the image view's as in StickerDetailAdapter.
        Context context = getContext();
        ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(stickerModel.getImageUrl()).o(d.i.a.o.a.d.j.class, new m_2(new i()))).x(true)).apply(this.requestOptions).into(imageView);
    }
}
