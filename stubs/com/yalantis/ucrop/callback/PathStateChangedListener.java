// Stand-in for the uCrop fork's path-state callback (obfuscated d.p.a.b.f; the fork is not served by
// Maven Central): PathOverlayView reports its path-completed and draw-mode flags.
package com.yalantis.ucrop.callback;

public interface PathStateChangedListener {
    void onPathCompletedChanged(boolean completed);

    void onDrawPathModeChanged(boolean drawing);
}
