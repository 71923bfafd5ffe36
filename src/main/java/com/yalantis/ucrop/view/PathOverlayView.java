/*
 * Overlay on which the user draws a freehand crop outline with one finger, while two-finger
 * gestures are forwarded to a CropPathChangeListener instead. On release the outline is closed and
 * clipped to the polygon in imageBounds. It is discarded if it is smaller than minPathSize in both
 * directions; otherwise it is marked complete, which stops drawing and dims everything outside it.
 * A completed outline is then slid to the padded centre by CenterAnimator. Changes of drawPathMode
 * and pathCompleted go to PathStateChangedListener.
 */
package com.yalantis.ucrop.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.image.fun.stickers.create.maker.R;

import com.yalantis.ucrop.callback.CropPathChangeListener;
import com.yalantis.ucrop.callback.PathStateChangedListener;
import com.yalantis.ucrop.util.CubicEasing;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public final class PathOverlayView extends View {

    public final Path cropPath = new Path();
    public final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF pathBounds = new RectF();
    public final Path imageBoundsPath = new Path();

    /**
     * Set once a released outline survives clipping and the size check; while true, touches no
     * longer extend the path.
     */
    public boolean pathCompleted;
    public int dimColor;
    /**
     * When false and no multi-touch gesture is in progress, onTouchEvent ignores input entirely.
     */
    public boolean drawPathMode;
    /**
     * True from the moment a second pointer appears until ACTION_UP; during that time every event
     * goes to the listener rather than into the path.
     */
    public boolean multiTouch;
    /**
     * Copy of the last ACTION_DOWN, recycled when it is replaced or replayed to a listener that
     * joins mid-gesture.
     */
    public MotionEvent pendingDownEvent;
    public PathStateChangedListener pathStateChangedListener;
    public CropPathChangeListener cropPathChangeListener;

    /**
     * Flat array of image outline coordinates as x0, y0, x1, y1 and so on, read when a drawn
     * outline is released.
     */
    public float[] imageBounds = new float[0];
    public float imageAngle;

    public PathOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        dimColor = ContextCompat.getColor(context, R.color.ucrop_color_default_dimmed);
        drawPathMode = true;

        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_path_stoke_width));
        pathPaint.setColor(Color.WHITE);
        pathPaint.setPathEffect(new DashPathEffect(new float[]{10f, 10f}, 0f));
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (!(drawPathMode || multiTouch)) {
            return false;
        }
        // On the first event with two pointers the partial outline is thrown away and drawing mode
        // ends, so a pinch never leaves a stray line.
        if (!multiTouch && event.getPointerCount() >= 2) {
            multiTouch = true;
            setDrawPathMode(false);
            cropPath.reset();
            postInvalidate();
            // The stored down event is replayed first so the listener sees the gesture begin with
            // ACTION_DOWN before the multi-pointer events.
            MotionEvent downEvent = this.pendingDownEvent;
            if (downEvent != null) {
                CropPathChangeListener listener = cropPathChangeListener;
                if (listener != null) {
                    listener.onTouchEvent(downEvent);
                }
                downEvent.recycle();
                this.pendingDownEvent = null;
            }
        }
        if (multiTouch) {
            CropPathChangeListener listener = cropPathChangeListener;
            if (listener != null) {
                listener.onTouchEvent(event);
            }
            // Only the final ACTION_UP ends the gesture and restores drawing mode;
            // ACTION_POINTER_UP of the second finger keeps forwarding.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                multiTouch = false;
                setDrawPathMode(true);
            }
            return false;
        }

        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // The down event is kept even when no path is started, because a second finger may
                // still turn this into a multi-touch gesture.
                if (pendingDownEvent != null) {
                    pendingDownEvent.recycle();
                }
                pendingDownEvent = MotionEvent.obtain(event);
                if (cropPath.isEmpty()) {
                    cropPath.moveTo(x, y);
                    setPathCompleted(false);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!(pathCompleted || cropPath.isEmpty())) {
                    cropPath.lineTo(x, y);
                    postInvalidate();
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (!(pathCompleted || cropPath.isEmpty())) {
                    cropPath.lineTo(x, y);
                    cropPath.close();
                    // Rebuild the image outline from the flat x/y coordinate array
                    imageBoundsPath.reset();
                    // i walks the odd y indices, so each step reads one x,y pair; eight values
                    // give i = 1, 3, 5, 7 and four corners.
                    for (int i = 1; i < imageBounds.length; i += 2) {
                        if (i == 1) {
                            imageBoundsPath.moveTo(imageBounds[i - 1], imageBounds[i]);
                        } else {
                            imageBoundsPath.lineTo(imageBounds[i - 1], imageBounds[i]);
                        }
                    }
                    imageBoundsPath.close();
                    // Intersecting keeps only the part of the drawn shape that lies over the
                    // image.
                    cropPath.op(imageBoundsPath, Path.Op.INTERSECT);
                    cropPath.computeBounds(pathBounds, true);
                    // Rejected only if both sides are small: with density 3, minPathSize is 30 px,
                    // so a 20 by 100 px outline is kept.
                    if (pathBounds.width() < minPathSize && pathBounds.height() < minPathSize) {
                        cropPath.reset();
                    } else {
                        setPathCompleted(true);
                    }
                    postInvalidate();
                    // The listener is told even when the outline was just reset, in which case it
                    // receives an empty path.
                    CropPathChangeListener listener = cropPathChangeListener;
                    if (listener != null) {
                        listener.onCropPathChanged(cropPath);
                    }
                    if (pathCompleted) {
                        // Waits 300 ms, then centres the outline over 300 ms.
                        postDelayed(new CenterAnimator(this, 300), 300);
                    }
                    return true;
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    private void setDrawPathMode(boolean drawPathMode) {
        this.drawPathMode = drawPathMode;

        PathStateChangedListener listener = this.pathStateChangedListener;
        if (listener != null) {
            listener.onDrawPathModeChanged(drawPathMode);
        }
    }

    private void setPathCompleted(boolean pathCompleted) {
        this.pathCompleted = pathCompleted;

        PathStateChangedListener listener = this.pathStateChangedListener;
        if (listener != null) {
            listener.onPathCompletedChanged(pathCompleted);
        }

        if (pathCompleted) {
            // Completing an outline always ends drawing mode, so further single-finger touches are
            // ignored until resetPath or toggleDrawPathMode re-enables it.
            setDrawPathMode(false);
        }
    }

    public final void resetPath() {
        cropPath.reset();
        setPathCompleted(false);
        setDrawPathMode(true);
        postInvalidate();

        CropPathChangeListener listener = cropPathChangeListener;
        if (listener != null) {
            listener.onCropPathChanged(cropPath);
        }
    }

    public final void toggleDrawPathMode() {
        setDrawPathMode(!drawPathMode);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // Nothing is drawn until a path exists; an unfinished outline gets only the dashed stroke,
        // and a finished one also dims the area outside it.
        if (cropPath.isEmpty()) {
            return;
        }
        if (pathCompleted) {
            canvas.save();
            canvas.clipPath(cropPath, Region.Op.DIFFERENCE);
            canvas.drawColor(dimColor);
            canvas.restore();
        }
        canvas.drawPath(cropPath, pathPaint);
    }

    public static final class CenterAnimator implements Runnable {

        /**
         * Weak so that a queued frame does not keep a detached view alive; a cleared reference
         * ends the animation silently.
         */
        public final WeakReference<PathOverlayView> overlayViewRef;

        public final Matrix transformMatrix;
        public final RectF pathBounds;
        public final float duration;

        /**
         * Zero means not started; the first run records the start time, the path's centre and the
         * distance to the target.
         */
        public long startTime;
        public float startX;
        public float startY;
        public float deltaX;
        public float deltaY;

        public CenterAnimator(PathOverlayView pathOverlayView, long duration) {
            super();
            Intrinsics.checkNotNullParameter(pathOverlayView, "pathOverlayView");

            this.overlayViewRef = new WeakReference<PathOverlayView>(pathOverlayView);
            this.duration = duration;
            this.pathBounds = new RectF();
            this.transformMatrix = new Matrix();
        }

        @Override // Runnable
        public void run() {
            PathOverlayView view = this.overlayViewRef.get();
            if (view == null) {
                return;
            }
            Intrinsics.checkNotNullExpressionValue(view, "overlayViewRef.get() ?: return");
            if (this.startTime == 0L) {
                this.startTime = SystemClock.elapsedRealtime();
                view.cropPath.computeBounds(this.pathBounds, true);
                this.startX = this.pathBounds.centerX();
                this.startY = this.pathBounds.centerY();
                // Target x is the centre of the padded content: width 1000 with left padding 40
                // gives (1000 + 40) / 2 = 520.
                this.deltaX = (view.getWidth() + view.getPaddingLeft() - view.getPaddingRight()) / 2.0f - this.startX;
                this.deltaY = (view.getHeight() + view.getPaddingTop() - view.getPaddingBottom()) / 2.0f - this.startY;
            }
            float elapsedTime = Math.min(this.duration, SystemClock.elapsedRealtime() - this.startTime);
            float easedX = CubicEasing.easeOut(elapsedTime, 0f, this.deltaX, this.duration);
            float easedY = CubicEasing.easeOut(elapsedTime, 0f, this.deltaY, this.duration);
            float nx = this.startX + easedX;
            float ny = this.startY + easedY;
            // pathBounds tracks where the path already is, so dx is only this frame's step: eased
            // offset 150 from start 100 with the centre at 220 moves 30.
            float dx = nx - this.pathBounds.centerX();
            float dy = ny - this.pathBounds.centerY();
            this.pathBounds.offset(dx, dy);
            this.transformMatrix.setTranslate(dx, dy);
            view.cropPath.transform(this.transformMatrix);
            view.postInvalidate();
            CropPathChangeListener cropPathChangeListener = view.getCropPathChangeListener();
            if (cropPathChangeListener != null) {
                cropPathChangeListener.onCropPathMoved(dx, dy);
            }
            if (elapsedTime < this.duration) {
                view.post(this);
                return;
            }
            CropPathChangeListener endListener = view.getCropPathChangeListener();
            if (endListener != null) {
                endListener.onCropPathChanged(view.cropPath);
            }
        }
    }

    public final PathStateChangedListener getPathStateChangedListener() {
        return this.pathStateChangedListener;
    }

    public final void setPathStateChangedListener(PathStateChangedListener listener) {
        this.pathStateChangedListener = listener;
    }

    public final CropPathChangeListener getCropPathChangeListener() {
        return this.cropPathChangeListener;
    }

    public final void setCropPathChangeListener(CropPathChangeListener listener) {
        this.cropPathChangeListener = listener;
    }

    public final float getImageAngle() {
        return imageAngle;
    }

    public final void setImageAngle(float imageAngle) {
        this.imageAngle = imageAngle;
    }

    public final float[] getImageBounds() {
        return imageBounds;
    }

    public final void setImageBounds(float[] array) {
        Intrinsics.checkNotNullParameter(array, "<set-?>");
        imageBounds = array;
    }

    /**
     * Ten density-independent pixels converted with the system display density; an outline
     * narrower and shorter than this is discarded.
     */
    public static final float minPathSize;

    static {
        Resources system = Resources.getSystem();
        Intrinsics.checkNotNullExpressionValue(system, "Resources.getSystem()");
        minPathSize = system.getDisplayMetrics().density * 10;
    }
}
