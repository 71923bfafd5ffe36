/*
 * Handles a tap on a sticker cell. If the holder's image has not loaded, the tap opens nothing:
 * when the device is offline it shows a connection error toast, throttled through the static
 * ConnectionErrorToast.lastShownMillis that StickerLoadListener also uses. If the image has loaded
 * and the sticker has a non-empty image path, it opens ImagePreviewActivity with that path.
 */
package app.sticker.avatar.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.timing.ConnectionErrorToast;
import app.common.view.AppUtils;

import com.milavia.sticker.avatar.data.model.AvatarSticker;
import com.milavia.sticker.maker.preview.activity.ImagePreviewActivity;
import com.image.fun.stickers.create.maker.R;

public final class StickerClickListener implements View.OnClickListener {

    public final AvatarStickerAdapter.AvatarStickerHolder holder;
    public final Context context;
    public final AvatarSticker sticker;

    @Override
    public final void onClick(View v) {
        // A tap counts only after StickerLoadListener has marked the image ready.
        if (!holder.loaded) {
            if (!AppUtils.isNetworkConnected(this.context.getApplicationContext())) {
                Context application = this.context.getApplicationContext();
                long currentTime = SystemClock.elapsedRealtime();
                // Show the connection error at most once every 3 seconds
                if (currentTime - ConnectionErrorToast.lastShownMillis >= 3000L) {
                    Toast.makeText(application, R.string.connection_error_title, Toast.LENGTH_SHORT).show();
                    ConnectionErrorToast.lastShownMillis = currentTime;
                    return;
                }
                return;
            }
            // When the network is up but the image hasn't loaded yet, the tap is ignored silently.
            return;
        }
        String imageFile = sticker.getImageFile();
        if (context != null && !TextUtils.isEmpty(imageFile)) {
            Intent intent = new Intent(context, ImagePreviewActivity.class);
            intent.putExtra("image_url", imageFile);
            if (!(context instanceof Activity)) {
                // Starting an activity from a non-Activity context needs NEW_TASK on Android, or
                // the start call throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }


    public StickerClickListener(AvatarStickerAdapter.AvatarStickerHolder holder, Context context, AvatarSticker sticker) {
        this.holder = holder;
        this.context = context;
        this.sticker = sticker;
    }
}
