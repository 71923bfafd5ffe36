// Stand-in for the in-house ad mediation SDK (its obfuscated d.m.a.* classes; no public package): shows a banner ad by
// moving its view into the container.
package com.qisiemoji.mediation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class AdRenderer {
    public void render(Context context, AdHolder<?> holder, ViewGroup container) {
        if (holder == null || !(holder.ad instanceof View)) return;
        View view = (View) holder.ad;
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        container.addView(view);
    }
}
