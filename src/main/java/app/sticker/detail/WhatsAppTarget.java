/*
 * Writes a loaded image to a given file as PNG, then hands the pack and its progress bar to the
 * dialog's add-to-WhatsApp step. That step runs only after a successful load. A failed load shows
 * the "added to WhatsApp failed" toast and stops there. The dialog, pack, bar and file are all
 * fixed at construction.
 */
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

public final class WhatsAppTarget extends CustomTarget<Bitmap> {
    public final StickerPack pack;
    public final RoundCornerProgressBar progressBar;
    /**
     * Destination of the PNG written before the pack is added.
     */
    public final File trayFile;
    public final StickerDetailDialog dialog;

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        // Saves the loaded image to the file, then goes on adding the pack.
        AppUtils.saveBitmap(bitmap, this.trayFile, Bitmap.CompressFormat.PNG, 50, false);
        // Runs right after the save call, on the successful path only.
        this.dialog.addToWhatsApp(this.pack, this.progressBar);
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        // Uses the application context, so the toast does not depend on the dialog still being
        // shown.
        Toast.makeText(FunApplication.applicationContext, R.string.added_to_whatsapp_failed, Toast.LENGTH_SHORT).show();
    }

    public WhatsAppTarget(File trayFile, StickerPack pack, RoundCornerProgressBar progressBar, int width, int height, StickerDetailDialog dialog, Sticker sticker) {
        // Width and height set the size the image is loaded at before it is saved.
        super(width, height);
        this.trayFile = trayFile;
        this.pack = pack;
        this.progressBar = progressBar;
        this.dialog = dialog;
    }

    /**
     * The bitmap is only written to the file and never shown, so nothing needs clearing.
     */
    @Override
    public void onLoadCleared(Drawable drawable) {
    }
}
