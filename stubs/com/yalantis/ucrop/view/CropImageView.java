// Stand-in for uCrop's CropImageView (com.github.yalantis:ucrop fork, not served by Maven Central):
// holds the crop rectangle (from the target aspect ratio, or set by the overlay), the fork's path
// and shape crop modes with their crop paths, and keeps the image covering the crop bounds.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public class CropImageView extends TransformImageView {
    private final RectF cropRect = new RectF(), pathCropRect = new RectF();
    final Path pathModePath = new Path(), shapeModePath = new Path();
    private float targetAspectRatio;
    private boolean pathCropMode, shapeCropMode;
    private int maxResultImageSizeX, maxResultImageSizeY;
    OverlayView overlayView;

    public CropImageView(Context context) {
        super(context);
    }

    /** 0 takes the image's own ratio. */
    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        if (getViewBitmap() != null && getWidth() > 0) computeCropRect();
    }

    private void computeCropRect() {
        Bitmap bitmap = getViewBitmap();
        float ratio = targetAspectRatio > 0 ? targetAspectRatio : (float) bitmap.getWidth() / bitmap.getHeight();
        float w = getWidth() - getPaddingLeft() - getPaddingRight(), h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w / h > ratio) w = h * ratio; else h = w / ratio;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - w) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2f;
        cropRect.set(left, top, left + w, top + h);
        if (overlayView != null) overlayView.setCropViewRect(cropRect);
    }

    /** The image is scaled to cover the crop rectangle and centred on it. */
    @Override
    protected void onImageLaidOut() {
        computeCropRect();
        Bitmap bitmap = getViewBitmap();
        float scale = Math.max(cropRect.width() / bitmap.getWidth(), cropRect.height() / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * scale / 2f, cropRect.centerY() - bitmap.getHeight() * scale / 2f);
        setImageMatrix(matrix);
    }

    public void setCropRect(RectF rect) {
        // Only the rectangle is copied here. uCrop's CropImageView also takes the new rectangle's
        // width-to-height ratio as its target aspect ratio and refits the image at once. In this
        // stub the overlay calls setImageToWrapCropBounds itself when the finger lifts.
        cropRect.set(rect);
    }

    public void postRotate(float deltaAngle) {
        postRotate(deltaAngle, cropRect.centerX(), cropRect.centerY());
    }

    /** This stand-in moves the image at once, so there is no animation to cancel. */
    public void cancelAllAnimations() {
    }

    public void setImageToWrapCropBounds() {
        setImageToWrapCropBounds(true);
    }

    /** Scales up, then moves the image so that it covers the crop rectangle (or path bounds). */
    public void setImageToWrapCropBounds(boolean animate) {
        // The animate argument is ignored, so the image always jumps into place; uCrop animates
        // the scale and the move when it is true.
        RectF bounds = pathCropMode || shapeCropMode ? getPathCropRect() : cropRect;
        Bitmap bitmap = getViewBitmap();
        if (bitmap == null || bounds.isEmpty()) return;
        float[] crop = {bounds.left, bounds.top, bounds.right, bounds.top, bounds.right, bounds.bottom, bounds.left, bounds.bottom};
        float[] turned = crop.clone();
        Matrix rotate = new Matrix();
        rotate.setRotate(-getCurrentAngle());
        rotate.mapPoints(turned);
        RectF turnedBox = boundsOf(turned);
        float minScale = Math.max(turnedBox.width() / bitmap.getWidth(), turnedBox.height() / bitmap.getHeight());
        if (getCurrentScale() < minScale) postScale(minScale / getCurrentScale(), bounds.centerX(), bounds.centerY());
        Matrix inverse = new Matrix();
        currentImageMatrix.invert(inverse);
        inverse.mapPoints(crop);
        RectF box = boundsOf(crop);
        float[] shift = {box.left < 0 ? box.left : Math.max(0, box.right - bitmap.getWidth()),
                box.top < 0 ? box.top : Math.max(0, box.bottom - bitmap.getHeight())};
        currentImageMatrix.mapVectors(shift);
        postTranslate(shift[0], shift[1]);
    }

    private static RectF boundsOf(float[] points) {
        RectF r = new RectF(points[0], points[1], points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) r.union(points[i], points[i + 1]);
        return r;
    }

    public void setPathCropMode(boolean pathCropMode) { this.pathCropMode = pathCropMode; }
    public void setShapeCropMode(boolean shapeCropMode) { this.shapeCropMode = shapeCropMode; }
    public boolean isPathCropMode() { return pathCropMode; }
    public boolean isShapeCropMode() { return shapeCropMode; }
    public RectF getCropRect() { return cropRect; }

    /** The crop path of the active mode, in view coordinates. */
    public Path getCropPath() { return shapeCropMode ? shapeModePath : pathModePath; }

    public RectF getPathCropRect() {
        getCropPath().computeBounds(pathCropRect, true);
        return pathCropRect;
    }

    public int getMaxResultImageSizeX() { return maxResultImageSizeX; }
    public int getMaxResultImageSizeY() { return maxResultImageSizeY; }
}
