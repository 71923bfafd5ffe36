package app.sticker.avatar.ui;


import app.common.view.AppUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Records the outcome of the last preview load on the holder. A failure sets loaded, and success
 * clears it and logs the show event.
 */
public final class TraitLoadListener implements RequestListener {
    public final TraitPreviewAdapter.TraitHolder holder;

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        holder.loaded = true;
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        AppUtils.logFallbackEvent("a_builder", "ele_show");
        holder.loaded = false;
        return false;
    }

    public TraitLoadListener(TraitPreviewAdapter.TraitHolder holder) {
        this.holder = holder;
    }
}
