// Stand-in for uCrop's ImageState (com.github.yalantis:ucrop fork, not served by Maven Central):
// the crop rectangle and the image's bounding rectangle in view space, with scale and angle.
package com.yalantis.ucrop.model;

import android.graphics.RectF;

public class ImageState {
    private final RectF cropRect, currentImageRect;
    private final float currentScale, currentAngle;

    public ImageState(RectF cropRect, RectF currentImageRect, float currentScale, float currentAngle) {
        this.cropRect = cropRect;
        this.currentImageRect = currentImageRect;
        this.currentScale = currentScale;
        this.currentAngle = currentAngle;
    }

    public RectF getCropRect() { return cropRect; }
    public RectF getCurrentImageRect() { return currentImageRect; }
    public float getCurrentScale() { return currentScale; }
    public float getCurrentAngle() { return currentAngle; }
}
