/*
 * A frame that creates its Banner in the constructor and adds it at full width and height. Callers
 * reach the carousel through the public banner field once the view exists.
 */
package com.milavia.sticker.maker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.youth.banner.Banner;

/**
 * The image carousel of the exit dialog: a frame holding one youth Banner that fills it.
 */
public class BackPressBannerView extends FrameLayout {
    public final Banner banner;

    public BackPressBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        banner = new Banner(context);
        addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
