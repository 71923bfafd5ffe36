// Stand-in for the uCrop fork's crop-path callback (obfuscated d.p.a.b.d; the fork is not served by
// Maven Central): the path/shape overlays hand on multi-touch events, the new crop path (view
// coordinates) and each step the path is moved by.
package com.yalantis.ucrop.callback;

import android.graphics.Path;
import android.view.MotionEvent;

public interface CropPathChangeListener {
    void onTouchEvent(MotionEvent event);

    void onCropPathChanged(Path path);

    void onCropPathMoved(float dx, float dy);
}
