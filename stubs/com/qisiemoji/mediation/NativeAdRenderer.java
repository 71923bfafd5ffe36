// Stand-in for the in-house ad mediation SDK (its obfuscated d.m.a.* classes; no public package): shows a native ad by
// inflating the first option's layout into the container, with the plain text "Ad" in its title,
// description and button.
package com.qisiemoji.mediation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public final class NativeAdRenderer {
    public void render(Context context, NativeAd<?> ad, ViewGroup container, List<NativeAdOptions> options) {
        if (ad == null || options == null || options.isEmpty()) return;
        NativeAdOptions option = options.get(0);
        View view = LayoutInflater.from(context).inflate(option.layoutId, container, false);
        for (int id : new int[]{option.titleId, option.descriptionId, option.buttonId}) {
            View text = id == 0 ? null : view.findViewById(id);
            if (text instanceof TextView) ((TextView) text).setText("Ad");
        }
        container.addView(view);
    }
}
