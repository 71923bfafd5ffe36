/*
 * Receives the finished sticker bitmap from StickerMakerView. A non-null bitmap is saved as WEBP
 * to the activity's imageOutputPath. That path is then returned to the caller as a RESULT_OK
 * extra, and the activity finishes. A null bitmap leaves the activity open and shows a long hint
 * toast instead. imageOutputPath must be set before the callback fires, or an
 * uninitialized-property exception is thrown.
 */
package app.diy.listeners;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import app.common.view.AppUtils;
import com.milavia.sticker.maker.diy.activity.StickerMakerActivity;
import com.milavia.sticker.maker.diy.view.StickerMakerView;
import com.image.fun.stickers.create.maker.R;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class SaveBitmapCallback implements StickerMakerView.OnBitmapSelectedListener {
    public final StickerMakerActivity activity;

    public SaveBitmapCallback(StickerMakerActivity stickerMakerActivity) {
        this.activity = stickerMakerActivity;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        if (bitmap != null) {
            String outputPath = this.activity.imageOutputPath;
            String extraPath = null;
            if (outputPath == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imageOutputPath");
                throw null;
            }
            // Quality is 50; the file is written before the result intent is built.
            AppUtils.saveBitmap(bitmap, new File(outputPath), Bitmap.CompressFormat.WEBP, 50, false);
            Intent intent = new Intent();
            // The property is read a second time for the extra, and this read throws the same way
            // if it was never set.
            String storedPath = this.activity.imageOutputPath;
            if (storedPath != null) {
                extraPath = storedPath;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("imageOutputPath");
                throw null;
            }
            intent.putExtra("image_output_path", extraPath);
            // The caller reads the path under "image_output_path".
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.finish();
            return;
        }
        // Reached only when the bitmap is null.
        Toast.makeText(this.activity, R.string.sticker_maker_empty_hint, Toast.LENGTH_LONG).show();
    }
}
