/*
 * Glide callbacks for one bound sticker image. A failure clears the holder's loaded flag and, when
 * offline, shows the same throttled connection toast as StickerClickListener through the shared
 * ConnectionErrorToast.lastShownMillis. A success logs an "ele_show" analytics event tagged with
 * the adapter's current packKey and the sticker key, then sets loaded so taps open the preview.
 */
package app.sticker.avatar.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Toast;

import app.timing.ConnectionErrorToast;
import app.common.view.AppUtils;

import com.milavia.sticker.avatar.data.model.AvatarSticker;
import com.image.fun.stickers.create.maker.R;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Load callbacks for one bound sticker, for a failed and for a successful load, and
 * they keep the holder's loaded flag in step.
 */
public final class StickerLoadListener implements RequestListener {
    public final AvatarStickerAdapter adapter;
    public final AvatarStickerAdapter.AvatarStickerHolder holder;
    public final Context context;
    public final AvatarSticker sticker;

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        holder.loaded = false;
        if (!AppUtils.isNetworkConnected(context.getApplicationContext())) {
            Context application = context.getApplicationContext();
            long currentTime = SystemClock.elapsedRealtime();
            // Show the connection error at most once every 3 seconds
            if (currentTime - ConnectionErrorToast.lastShownMillis >= 3000L) {
                Toast.makeText(application, R.string.connection_error_title, Toast.LENGTH_SHORT).show();
                ConnectionErrorToast.lastShownMillis = currentTime;
            }
        }
        // Returning false leaves Glide's normal failure handling in place, such as any error
        // drawable for the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Bundle bundle = AppUtils.createDefaultBundle();
        // packKey is read when the load finishes, so it reflects the adapter's value at that
        // moment, not at bind time.
        bundle.putString("tab_key", adapter.packKey);
        bundle.putString("ele_key", sticker.getKey());
        AppUtils.logAnalyticsEvent("a_stickers", "ele_show", bundle);
        // Set after logging; from here a tap on this holder opens the preview.
        holder.loaded = true;
        // Returning false lets Glide put the resource into the ImageView as usual.
        return false;
    }

    public StickerLoadListener(AvatarStickerAdapter adapter, AvatarStickerAdapter.AvatarStickerHolder holder, Context context, AvatarSticker sticker) {
        this.adapter = adapter;
        this.holder = holder;
        this.context = context;
        this.sticker = sticker;
    }
}
