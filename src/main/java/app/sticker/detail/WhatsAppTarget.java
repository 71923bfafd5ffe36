package app.sticker.detail;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.data.model.Sticker;
import com.milavia.sticker.maker.data.model.StickerPack;
import com.image.fun.stickers.create.maker.R;

import java.io.File;

import app.common.view.AppUtils;

/**
 * Load target for one pack image. On success the image is saved to the given file and the pack is
 * added. On failure a toast reports it and the pack is not added.
 */
public final class WhatsAppTarget extends CustomTarget<Bitmap> {
    public final StickerPack $this_run;
    public final RoundCornerProgressBar $this_with;
    public final File $topPath;
    public final StickerDetailDialog this$0;

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        // Saves the loaded image to the file, then goes on adding the pack.
        AppUtils.saveBitmap(bitmap, this.$topPath, Bitmap.CompressFormat.PNG, 50, false);
        this.this$0.addToWhatsApp(this.$this_run, this.$this_with);
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        Toast.makeText(FunApplication.applicationContext, R.string.added_to_whatsapp_failed, 0).show();
    }

    public WhatsAppTarget(File file, StickerPack stickerPack, RoundCornerProgressBar roundCornerProgressBar, int width, int height, StickerDetailDialog stickerDetailDialog, Sticker sticker) {
        super(width, height);
        this.$topPath = file;
        this.$this_run = stickerPack;
        this.$this_with = roundCornerProgressBar;
        this.this$0 = stickerDetailDialog;
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
    }
}
