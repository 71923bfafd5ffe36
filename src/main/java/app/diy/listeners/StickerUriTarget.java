/*
 * Glide target like the preview target, but it carries two URIs, the previous one and the new one,
 * into the StickerMakerView update. A ready bitmap is copied into a mutable ARGB_8888 bitmap, the
 * view's pending redrawTask is removed, and a UriBitmapUpdateRunnable holding preUri, the copy and
 * uri is posted to the view's handler.
 */
package app.diy.listeners;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.milavia.sticker.maker.diy.activity.StickerMakerActivity;
import com.milavia.sticker.maker.diy.view.StickerMakerView;
import com.image.fun.stickers.create.maker.R;

import app.diy.view.UriBitmapUpdateRunnable;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class StickerUriTarget extends CustomTarget<Bitmap> {

    public final StickerMakerActivity host;
    /**
     * preUri and uri must both be non-null when the bitmap arrives, or onResourceReady throws.
     */
    public final Uri preUri;
    public final Uri uri;

    @Override
    public final void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        Intrinsics.checkNotNullParameter(bitmap, "resource");
        StickerMakerView stickerMakerView = (StickerMakerView) host.findCachedView(R.id.stickerMakerView);
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Intrinsics.checkNotNullExpressionValue(copy, "resource.copy(Bitmap.Config.ARGB_8888, true)");
        Uri previousUri = preUri;
        Uri targetUri = uri;
        Objects.requireNonNull(stickerMakerView);
        Intrinsics.checkNotNullParameter(copy, "bitmap");
        Intrinsics.checkNotNullParameter(previousUri, "preUri");
        Intrinsics.checkNotNullParameter(targetUri, "uri");
        Handler handler = stickerMakerView.handler;
        // If the view has no handler, both the cancel and the update are skipped.
        if (handler != null) {
            handler.removeCallbacks(stickerMakerView.redrawTask);
        }
        Handler postHandler = stickerMakerView.handler;
        if (postHandler != null) {
            postHandler.post(new UriBitmapUpdateRunnable(stickerMakerView, previousUri, copy, targetUri));
        }
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }

    public StickerUriTarget(StickerMakerActivity stickerMakerActivity, Uri preUri, Uri uri) {
        // MIN_VALUE is Glide's SIZE_ORIGINAL, so the image loads unscaled.
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
        this.host = stickerMakerActivity;
        this.preUri = preUri;
        this.uri = uri;
    }
}
