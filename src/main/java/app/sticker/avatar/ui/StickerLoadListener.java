package app.sticker.avatar.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Toast;

import app.timing.LaunchTime;
import app.common.view.AppUtils;

import com.milavia.sticker.avatar.data.model.AvatarSticker;
import com.image.fun.stickers.create.maker.R;

import d.i.a.p.a;
import d.i.a.p.u.r_2;
import d.i.a.t.g;
import d.i.a.t.l.i;

/**
 * Load callbacks for one bound sticker. d runs on a failed load and f on a successful one, and
 * they keep the holder's loaded flag in step.
 */
public final class StickerLoadListener implements g {
    public final AvatarStickerAdapter adapter;
    public final AvatarStickerAdapter.AvatarStickerHolder holder;
    public final Context context;
    public final AvatarSticker sticker;

    @Override
    public boolean d(r_2 e, Object model, i target, boolean isFirstResource) {
        // Clearing loaded keeps clicks disabled for an image that failed.
        holder.loaded = false;
        if (!AppUtils.isNetworkConnected(context.getApplicationContext())) {
            Context application = context.getApplicationContext();
            long currentTime = SystemClock.elapsedRealtime();
            // Show the connection error at most once every 3 seconds
            if (currentTime - LaunchTime.startMillis >= 3000L) {
                Toast.makeText(application, R.string.connection_error_title, Toast.LENGTH_SHORT).show();
                LaunchTime.startMillis = currentTime;
            }
        }
        return false;
    }

    @Override
    public boolean f(Object resource, Object model, i target, a dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) resource;
        Bundle bundle = AppUtils.createDefaultBundle();
        bundle.putString("tab_key", adapter.packKey);
        bundle.putString("ele_key", sticker.getKey());
        AppUtils.logFallbackEvent("a_stickers", "ele_show");
        // From here on a click on this item opens the preview.
        holder.loaded = true;
        return false;
    }

    public StickerLoadListener(AvatarStickerAdapter adapter, AvatarStickerAdapter.AvatarStickerHolder holder, Context context, AvatarSticker sticker) {
        this.adapter = adapter;
        this.holder = holder;
        this.context = context;
        this.sticker = sticker;
    }
}
