package app.sticker.avatar.ui;

import android.graphics.drawable.Drawable;

import app.common.view.AppUtils;

import d.i.a.p.a;
import d.i.a.p.u.r_2;
import d.i.a.t.g;
import d.i.a.t.l.i;

/**
 * Records the outcome of the last preview load on the holder. d sets loaded on failure, and f
 * clears it and logs the show event.
 */
public final class TraitLoadListener implements g {
    public final TraitPreviewAdapter.TraitHolder holder;

    @Override
    public boolean d(r_2 e, Object model, i target, boolean isFirstResource) {
        holder.loaded = true;
        return false;
    }

    @Override
    public boolean f(Object resource, Object model, i target, a dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) resource;
        AppUtils.logFallbackEvent("a_builder", "ele_show");
        holder.loaded = false;
        return false;
    }

    public TraitLoadListener(TraitPreviewAdapter.TraitHolder holder) {
        this.holder = holder;
    }
}
