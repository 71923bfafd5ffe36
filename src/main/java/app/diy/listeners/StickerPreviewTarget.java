/*
 * Glide target that receives a decoded bitmap and hands a mutable copy to the activity's
 * StickerMakerView. It removes the view's pending redrawTask and posts a BitmapUpdateRunnable to
 * the view's handler, so the new bitmap is applied on that handler's thread.
 */
package app.diy.listeners;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.milavia.sticker.maker.diy.activity.StickerMakerActivity;
import com.milavia.sticker.maker.diy.view.StickerMakerView;
import com.image.fun.stickers.create.maker.R;

import app.diy.view.BitmapUpdateRunnable;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class StickerPreviewTarget extends CustomTarget<Bitmap> {

    public final StickerMakerActivity host;

    public StickerPreviewTarget(StickerMakerActivity stickerMakerActivity) {
        // Integer.MIN_VALUE for width and height is Glide's SIZE_ORIGINAL, so the image loads at
        // its full size.
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
        host = stickerMakerActivity;
    }

    @Override
    public final void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        Intrinsics.checkNotNullParameter(bitmap, "resource");
        StickerMakerView stickerMakerView = (StickerMakerView) host.findCachedView(R.id.stickerMakerView);
        // The copy is ARGB_8888 and mutable, so the view can draw into it without touching the
        // bitmap Glide manages.
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Intrinsics.checkNotNullExpressionValue(copy, "resource.copy(Bitmap.Config.ARGB_8888, true)");
        Objects.requireNonNull(stickerMakerView);
        Intrinsics.checkNotNullParameter(copy, "bitmap");
        Handler handler = stickerMakerView.handler;
        // The pending redraw is removed first so it cannot run against the old bitmap; with no
        // handler, nothing is posted and the copy is dropped.
        if (handler != null) {
            handler.removeCallbacks(stickerMakerView.redrawTask);
        }
        Handler postHandler = stickerMakerView.handler;
        if (postHandler != null) {
            postHandler.post(new BitmapUpdateRunnable(stickerMakerView, copy));
        }
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }
}
