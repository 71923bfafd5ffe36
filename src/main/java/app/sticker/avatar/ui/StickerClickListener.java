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

/**
 * Opens the full-size preview for a sticker, but only after its image has loaded.
 */
public final class StickerClickListener implements View.OnClickListener {

    public final AvatarStickerAdapter.AvatarStickerHolder holder;
    public final Context context;
    public final AvatarSticker sticker;

    @Override
    public final void onClick(View v) {
        // Before the image loads, a click opens nothing. When offline it only shows the throttled
        // connection error.
        if (!holder.loaded) {
            Context context2 = this.context;
            if (!AppUtils.isNetworkConnected(context2.getApplicationContext())) {
                Context context3 = this.context;
                Context application = context3.getApplicationContext();
                long currentTime = SystemClock.elapsedRealtime();
                // Show the connection error at most once every 3 seconds
                if (currentTime - ConnectionErrorToast.lastShownMillis >= 3000L) {
                    Toast.makeText(application, R.string.connection_error_title, Toast.LENGTH_SHORT).show();
                    ConnectionErrorToast.lastShownMillis = currentTime;
                    return;
                }
                return;
            }
            return;
        }
        Context context4 = this.context;
        String imageFile = sticker.getImageFile();
        int i = ImagePreviewActivity.DEFAULT_INDEX;
        // A null context or an empty image path makes the click do nothing.
        if (context4 != null && !TextUtils.isEmpty(imageFile)) {
            Intent i2 = new Intent(context4, ImagePreviewActivity.class);
            i2.putExtra("image_url", imageFile);
            // Android requires a new-task flag when an activity is started from a non-Activity
            // context.
            if (!(context4 instanceof Activity)) {
                i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context4.startActivity(i2);
        }
    }


    public StickerClickListener(AvatarStickerAdapter.AvatarStickerHolder holder, Context context, AvatarSticker sticker) {
        this.holder = holder;
        this.context = context;
        this.sticker = sticker;
    }
}
