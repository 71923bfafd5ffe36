/*
 * Stands in for SurfaceView under Robolectric so that StickerMakerView sees a real Surface from
 * its holder. Every getHolder call on a given view returns the same holder, and that holder's
 * getSurface always returns the same Surface.
 */
package com.milavia.sticker.maker.diy.view;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Robolectric's SurfaceView holder has no Surface; this one hands out a valid one (its canvas
 * stays null, so drawing is skipped), as a device's holder would.
 */
@Implements(SurfaceView.class)
public class ShadowValidSurfaceView extends ShadowSurfaceView {
    /**
     * One Surface per shadowed view, created once with the shadow.
     */
    private final Surface surface = new Surface(new SurfaceTexture(0));
    /**
     * Only getSurface is overridden; the rest of the holder behaves as FakeSurfaceHolder does.
     */
    private final SurfaceHolder holder = new FakeSurfaceHolder() {
        @Override
        public Surface getSurface() {
            return surface;
        }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }
}
