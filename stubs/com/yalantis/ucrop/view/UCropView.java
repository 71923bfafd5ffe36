// Stand-in for the uCrop fork's UCropView (com.github.yalantis:ucrop fork, not served by Maven
// Central): stacks the crop image, the rectangle overlay and the fork's path and shape overlays,
// and joins them: overlay rectangle <-> crop rectangle, drawn path and shape -> crop paths,
// multi-touch and path moves from the path overlay -> the image.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.yalantis.ucrop.callback.CropPathChangeListener;

public class UCropView extends FrameLayout {
    private final GestureCropImageView cropImageView;
    private final OverlayView overlayView;
    private final PathOverlayView pathOverlayView;
    private final ShapeOverlayView shapeOverlayView;

    public UCropView(Context context, AttributeSet attrs) {
        // The attributes reach only FrameLayout; uCrop's view also styles its image and overlay
        // from them.
        super(context, attrs);
        cropImageView = new GestureCropImageView(context);
        overlayView = new OverlayView(context);
        pathOverlayView = new PathOverlayView(context, null);
        shapeOverlayView = new ShapeOverlayView(context, null);
        for (View child : new View[]{cropImageView, overlayView, pathOverlayView, shapeOverlayView}) addView(child);
        pathOverlayView.setVisibility(GONE);
        shapeOverlayView.setVisibility(GONE);
        // The two views hold each other directly. uCrop joins them through listeners: the overlay
        // rectangle goes to setCropRect, and the crop bounds go to the overlay's aspect ratio.
        cropImageView.overlayView = overlayView;
        overlayView.cropImageView = cropImageView;
        // the array is updated in place whenever the image matrix changes
        pathOverlayView.setImageBounds(cropImageView.getCurrentImageCorners());
        pathOverlayView.setCropPathChangeListener(new PathListener(cropImageView.pathModePath));
        shapeOverlayView.setCropPathChangeListener(new PathListener(cropImageView.shapeModePath));
    }

    private final class PathListener implements CropPathChangeListener {
        private final Path target;

        PathListener(Path target) { this.target = target; }

        @Override public void onTouchEvent(MotionEvent event) { cropImageView.onTouchEvent(event); }
        @Override public void onCropPathChanged(Path path) { target.set(path); }
        @Override public void onCropPathMoved(float dx, float dy) { cropImageView.postTranslate(dx, dy); }
    }

    public GestureCropImageView getCropImageView() { return cropImageView; }
    public OverlayView getOverlayView() { return overlayView; }
    public PathOverlayView getPathOverlayView() { return pathOverlayView; }
    public ShapeOverlayView getShapeOverlayView() { return shapeOverlayView; }
}
