/*
 * Shows a stack of sticker layers (images and text) on a transparent surface and lets the user
 * select, move, scale, rotate and delete them by touch. Each touch goes to a GestureDetector whose
 * handler hit-tests the layers from the top, marks one as active and changes its matrix. After
 * each touch a shared redraw task is posted to the `handler` field, and drawing is done by
 * `drawLayers`. Resizing recomputes a padded boundary that all layers share. The text setters post
 * work that changes the active text layer's paint, re-renders its text and redraws.
 */
package com.milavia.sticker.maker.diy.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.graphics.geometry.rect.RectExtensions;
import com.milavia.sticker.maker.diy.overlay.ImageStickerLayer;
import com.milavia.sticker.maker.diy.overlay.DeleteLayerCallback;
import com.milavia.sticker.maker.diy.overlay.NotifyLayerChangedRunnable;
import com.milavia.sticker.maker.diy.overlay.RedrawRunnable;
import com.milavia.sticker.maker.diy.overlay.StickerFrame;
import com.milavia.sticker.maker.diy.overlay.TextStickerLayer;
import app.sticker.GeometryUtils;

import java.util.ArrayList;

/**
 * Implements SurfaceHolder.Callback so it can track whether the surface exists and redraw when the
 * surface changes.
 */
public final class StickerMakerView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Background thread and its handler that run redraws and text style changes; every post
     * through `handler` is skipped while it is null.
     */
    public HandlerThread handlerThread;
    public Handler handler;
    /**
     * Set true in surfaceCreated and false in surfaceDestroyed; drawLayers checks the surface's
     * own validity instead of this flag.
     */
    public boolean surfaceReady;

    /**
     * The holder used to draw sticker layers
     */
    public final SurfaceHolder surfaceHolder = getHolder();

    /**
     * The design dimensions the padding is scaled from
     */
    public int designWidth = 512;
    /**
     * Reference size that `padding` is defined against; onSizeChanged scales the padding from
     * these values.
     */
    public int designHeight = 512;
    public int padding = 32;
    /**
     * Padding in view pixels, derived in onSizeChanged.
     */
    public float scaledPadding;


    /**
     * The bounds relates to user added layers
     */
    public final RectF bounds = new RectF();


    /**
     * List of items that's drawn within view
     */
    public final ArrayList<StickerFrame> layers = new ArrayList<>();

    /**
     * Last size received by onSizeChanged.
     */
    public int viewWidth, viewHeight;

    public OnActiveLayerChangedListener activeLayerChangedListener;
    public GestureDetector gestureDetector;
    public Typeface typeface;


    /**
     * The border resources & sizes used by layers
     */
    public Bitmap handleBitmap;
    public Bitmap deleteBitmap;
    public Bitmap rotateBitmap;
    public int borderColor;
    public float borderWidth;
    public int textColor = Color.BLACK;

    public StickerMakerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Drawing on top with a transparent pixel format lets areas cleared by drawLayers show
        // whatever is behind the surface.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        getHolder().addCallback(this);

        gestureDetector = new GestureDetector(getContext(),
                new GestureHandler());
    }


    /**
     * Stays private; outside callers reach it through selectLayer. Setting the same index twice
     * returns early, so listeners are not notified again. Only the layer at the new index gets
     * `showing` true, and -1 clears it on every layer. The notification uses View.getHandler(),
     * the UI thread handler, not the `handler` field, so it is skipped while the view is detached.
     */
    private void setActiveLayerIndex(int activeLayerIndex) {
        if (this.activeLayerIndex == activeLayerIndex) return;

        this.activeLayerIndex = activeLayerIndex;
        for (int i = 0, size = layers.size(); i < size; i++) {
            StickerFrame layer = layers.get(i);
            layer.showing = i == this.activeLayerIndex;
        }

        Handler handler = getHandler();
        if (handler != null) {
            handler.post(new NotifyLayerChangedRunnable(this));
        }
    }


    /**
     * Deselects every layer and redraws at once on the calling thread.
     */
    public void clearSelection() {
        setActiveLayerIndex(-1);
        drawLayers();
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        // For a 1080x720 view: scaleX = 2.109 and scaleY = 1.406. The larger value, 2.109, gives
        // scaledPadding = 67.5, so bounds = (67.5, 67.5, 1012.5, 652.5).
        final float scaleX = 1f * w / designWidth;
        final float scaleY = 1f * h / designHeight;

        // Use the larger of both scale factors
        float scaleFactor = (scaleX < scaleY) ? scaleY : scaleX;

        // Calculate new padding for the scaled design
        scaledPadding = scaleFactor * padding;

        bounds.set(scaledPadding, scaledPadding,
                w - scaledPadding,
                h - scaledPadding);

        // Update boundary of all layers
        for (StickerFrame layer : layers) {
            // Layers added later receive `bounds` in their constructor through addLayer.
            layer.boundary.set(bounds);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Removing first and then posting merges pending redraws into one queued run.
        Handler handler = this.handler;
        if (handler != null){
            handler.removeCallbacks(redrawTask);
        }
        if (handler != null){
            handler.post(redrawTask);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }


    //
    // Methods
    //

    public void drawLayers() {
        // Returns before lockCanvas when no surface exists, for example before surfaceCreated or
        // after surfaceDestroyed.
        if (!surfaceHolder.getSurface().isValid()) {
            return;
        }

        Canvas surfaceCanvas = null;
        try {
            surfaceCanvas = surfaceHolder.lockCanvas();
            if (surfaceCanvas != null) {
                surfaceCanvas.save();
                // Clearing with CLEAR mode erases the previous frame to full transparency before
                // the layers are drawn in list order.
                surfaceCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                for (int i = 0, size = layers.size(); i < size; i++) {
                    StickerFrame layer = layers.get(i);
                    layer.draw(surfaceCanvas);
                }
                // Updated only when a canvas was obtained, so a failed lock leaves the previous
                // value.
                this.hasContent = layers.size() > 0;
                surfaceCanvas.restore();
            }
        } finally {
            // Posting in finally releases the locked canvas even if a layer's draw throws.
            if (surfaceCanvas != null) {
                surfaceHolder.unlockCanvasAndPost(surfaceCanvas);
            }
        }
    }


    //
    // Properties
    //

    public boolean hasContent;

    public boolean getHasContent() {
        return this.hasContent;
    }

    public void setHasContent(boolean hasContent) {
        this.hasContent = hasContent;
    }



    public int getLayerCount() {
        return layers.size();
    }

    public int activeLayerIndex = -1;

    /**
     * Returns null for -1 or for an index that no longer fits the list.
     */
    public StickerFrame getActiveLayer() {
        return (activeLayerIndex >= 0 && activeLayerIndex < layers.size())
                ? layers.get(activeLayerIndex)
                : null;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setActiveLayerChangedListener(OnActiveLayerChangedListener activeLayerChangedListener) {
        this.activeLayerChangedListener = activeLayerChangedListener;
    }

    public OnActiveLayerChangedListener getActiveLayerChangedListener() {
        return this.activeLayerChangedListener;
    }

    /**
     * A null bitmap throws at once.
     */
    public void setRotateBitmap(Bitmap rotateBitmap) {
        if (rotateBitmap == null) {
            throw new NullPointerException("Param bitmap was null");
        } else {
            this.rotateBitmap = rotateBitmap;
        }
    }

    public void setDeleteBitmap(Bitmap deleteBitmap) {
        if (deleteBitmap == null) {
            throw new NullPointerException("Param bitmap was null");
        } else {
            this.deleteBitmap = deleteBitmap;
        }
    }

    public void setHandleBitmap(Bitmap handleBitmap) {
        if (handleBitmap == null) {
            throw new NullPointerException("Param bitmap was null");
        } else {
            this.handleBitmap = handleBitmap;
        }
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    /**
     * The typeface is stored even when no text layer is active. It is applied to the layer only
     * through a post to `handler`, so with no handler the layer keeps its old typeface. The
     * pending redraw is removed because the posted runnable calls drawLayers itself.
     */
    public void setTypeface(Typeface typeface){
        this.typeface = typeface;

        StickerFrame layer = getActiveLayer();
        if (layer != null && layer instanceof TextStickerLayer){
            Handler handler = this.handler;
            if (handler != null){
                handler.removeCallbacks(redrawTask);
            }
            if (handler != null){
                // The runnable captures the layer that was active at call time, so a selection
                // change before it runs still updates that layer.
                handler.post(new Runnable() {
                    @Override public void run() {
                        TextStickerLayer textLayer = (TextStickerLayer) layer;
                        textLayer.paint.setTypeface(typeface);
                        textLayer.renderText();
                        drawLayers();
                    }
                });
            }
        }
    }


    /**
     * A plain color removes any texture. It is applied on the handler thread like setTypeface and
     * is skipped when no text layer is active or no handler exists.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        StickerFrame layer = getActiveLayer();
        if (layer != null && layer instanceof TextStickerLayer){
            Handler handler = this.handler;
            if (handler != null){
                handler.removeCallbacks(redrawTask);
            }
            if (handler != null){
                handler.post(new Runnable() {
                    @Override public void run() {
                        TextStickerLayer textLayer = (TextStickerLayer) layer;
                        // A plain color replaces any texture shader
                        Bitmap texture = textLayer.textureBitmap;
                        if (texture != null) {
                            // The shader is cleared before the texture is recycled, so the paint
                            // no longer points at the recycled bitmap.
                            textLayer.paint.setShader(null);
                            texture.recycle();
                        }
                        textLayer.textureBitmap = null;
                        textLayer.paint.setColor(textColor);
                        textLayer.renderText();
                        drawLayers();
                    }
                });
            }
        }
    }

    /**
     * The passed bitmap becomes the text layer's texture and is recycled when a later call
     * replaces it or when setTextColor switches to a plain color. A null bitmap throws before any
     * layer is checked.
     */
    public void setTextBitmap(final Bitmap textBitmap) {
        if (textBitmap == null) throw new NullPointerException("Param bitmap was null");
        else {
            StickerFrame layer = getActiveLayer();
            if (layer != null && layer instanceof TextStickerLayer) {
            Handler handler = this.handler;
            if (handler != null){
                handler.removeCallbacks(redrawTask);
            }
            if (handler != null){
                handler.post(new Runnable() {
                    @Override public void run() {
                        TextStickerLayer textLayer = (TextStickerLayer) layer;
                        // MIRROR repeats the texture flipped at each edge, so text larger than the
                        // bitmap is still filled.
                        Shader.TileMode mode = Shader.TileMode.MIRROR;
                        textLayer.paint.setShader(new BitmapShader(textBitmap, mode, mode));
                        Bitmap oldTexture = textLayer.textureBitmap;
                        if (oldTexture != null) {
                            oldTexture.recycle();
                        }
                        textLayer.textureBitmap = textBitmap;
                        textLayer.renderText();
                        drawLayers();
                    }
                });
            }
            }
        }
    }



    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is passed to the detector and then one redraw is queued. Returning true
        // keeps the view receiving the rest of the gesture.
        gestureDetector.onTouchEvent(event);
        Handler handler = this.handler;
        if (handler != null){
            handler.removeCallbacks(redrawTask);
        }
        if (handler != null){
            handler.post(redrawTask);
        }
        return true;
    }

    public final class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            // Deselects first, so a press that hits no layer leaves nothing selected.
            selectLayer(StickerMakerView.this, -1);

            // Walks from the end of the list, the layer drawn last and so on top, so the topmost
            // hit wins.
            for (int i = layers.size() - 1; i >= 0; i--) {
                StickerFrame layer = layers.get(i);
                // Records whether handles were showing when the press began.
                layer.handlesVisibleOnDown = layer.handlesVisible;
                layer.scaling = false;
                layer.rotating = false;
                float x = event.getX();
                float y = event.getY();
                float[] corners = layer.corners;

                // Scale handle sits on the corner at index 4/5
                Bitmap scaleHandle = layer.handleBitmap;
                if (scaleHandle != null) {
                    // A press counts as on a handle when it lands within half the handle's larger
                    // side of the corner. For a 48x48 handle, that is within 24 px of corners 4/5.
                    // This test runs even when handles are hidden.
                    float distance = (float) Math.sqrt((float) Math.pow(x - corners[4], 2)
                            + (float) Math.pow(y - corners[5], 2));
                    int size = Math.max(scaleHandle.getWidth(), scaleHandle.getHeight());
                    if (distance < size * 0.5F) {
                        layer.scaling = true;
                    }
                }

                boolean hit;
                if (layer.handlesVisible) {
                    boolean insideBody = GeometryUtils.isPointInQuad(corners[0], corners[1], corners[2], corners[3],
                            corners[4], corners[5], corners[6], corners[7], x, y);
                    boolean onHandle = false;
                    // Handles are tested only outside the body. Rotate is tested before delete, so
                    // where the two overlap the press rotates.
                    if (!insideBody) {
                        // Rotate handle sits on the corner at index 2/3
                        Bitmap rotateHandle = layer.rotateBitmap;
                        if (rotateHandle != null) {
                            float distance = (float) Math.sqrt((float) Math.pow(x - corners[2], 2)
                                    + (float) Math.pow(y - corners[3], 2));
                            int size = Math.max(rotateHandle.getWidth(), rotateHandle.getHeight());
                            if (distance < size * 0.5F) {
                                onHandle = true;
                                layer.rotating = true;
                            }
                        }
                        // Delete handle sits on the corner at index 0/1
                        Bitmap deleteHandle = layer.deleteBitmap;
                        if (!onHandle && deleteHandle != null) {
                            float distance = (float) Math.sqrt((float) Math.pow(x - corners[0], 2)
                                    + (float) Math.pow(y - corners[1], 2));
                            int size = Math.max(deleteHandle.getWidth(), deleteHandle.getHeight());
                            if (distance < size * 0.5F) {
                                onHandle = true;
                            }
                        }
                    }
                    hit = insideBody || onHandle;
                } else {
                    // With handles hidden, only the body quad counts as a hit.
                    hit = GeometryUtils.isPointInQuad(corners[0], corners[1], corners[2], corners[3],
                            corners[4], corners[5], corners[6], corners[7], x, y);
                }

                // The first layer hit is selected and the search stops. If no layer is hit, false
                // is returned and the index stays at -1.
                if (layer.scaling || hit) {
                    selectLayer(StickerMakerView.this, i);
                    return true;
                }
            }

            return false;
        }

        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
            StickerFrame layer = getActiveLayer();
            if (layer == null) {
                return false;
            }

            if (layer.scaling) {
                float[] corners = layer.corners;
                float x = event2.getX();
                float y = event2.getY();
                // Corner 0 is the fixed anchor. The scale factor is the finger's distance from
                // that corner divided by the current diagonal: a 200 px diagonal and a finger 250
                // px away give 1.25 about corner 0. The corners change after each step, so every
                // scroll step scales relative to the current size.
                float diagonal = (float) Math.sqrt((float) Math.pow(corners[0] - corners[4], 2)
                        + (float) Math.pow(corners[1] - corners[5], 2));
                layer.scale((float) Math.sqrt((float) Math.pow(corners[0] - x, 2)
                        + (float) Math.pow(corners[1] - y, 2)) / diagonal, corners[0], corners[1]);
                return true;
            }

            if (layer.rotating) {
                float[] corners = layer.corners;
                float x = event2.getX();
                float y = event2.getY();
                // The center is the midpoint of the diagonal from corner 0 to corner 4.
                float centerX = (corners[0] + corners[4]) / 2f;
                layer.centerX = centerX;
                float centerY = (corners[1] + corners[5]) / 2f;
                layer.centerY = centerY;
                // The delta is the finger's angle about the center minus the rotate corner's
                // angle. It is wrapped into -180..180: 170 - (-170) = 340 becomes -20.
                float startAngle = (float) Math.toDegrees(Math.atan2(centerY - corners[3], centerX - corners[2]));
                float delta = (float) Math.toDegrees(Math.atan2(centerY - y, centerX - x)) % 360.0F
                        - startAngle % 360.0F;
                if (delta < -180.0F) {
                    delta += 360.0F;
                } else if (delta > 180.0F) {
                    delta -= 360.0F;
                }
                if (delta != 0.0F) {
                    float currentRotation = layer.getRotationDegrees(layer.matrix);
                    float targetRotation = delta + currentRotation;
                    // Snap to multiples of 90 degrees
                    if (Math.abs(targetRotation % 90.0F) < 0.3F) {
                        float snapDelta = (float) Math.rint(targetRotation) - currentRotation;
                        if (snapDelta != 0.0F) {
                            layer.matrix.postRotate(snapDelta, layer.centerX, layer.centerY);
                            layer.onMatrixChanged();
                            layer.vibrator.vibrate(80L);
                        }
                        return false;
                    }
                    layer.matrix.postRotate(delta, layer.centerX, layer.centerY);
                    layer.onMatrixChanged();
                }
                return false;
            }

            // Only a layer marked showing can be dragged.
            if (!layer.showing) {
                return false;
            }
            // Only move while the layer stays within the boundary
            RectF layerBounds = RectExtensions.boundsOf(layer.corners);
            // distanceX and distanceY are the previous position minus the current one, hence the
            // negation. The move is allowed while the shifted bounding box still overlaps the
            // boundary, even partly. Once a step would leave no overlap, that step is dropped.
            if (!layer.boundary.intersects(layerBounds.left - distanceX, layerBounds.top - distanceY,
                    layerBounds.right - distanceX, layerBounds.bottom - distanceY)) {
                return false;
            }
            layer.translate(-distanceX, -distanceY);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            StickerFrame layer = getActiveLayer();
            // A single tap is passed to the active layer's delete check. With no active layer the
            // tap is not consumed.
            return layer != null && layer.onDeleteTap(e);
        }

    }



    //
    // Inner
    //

    public interface OnActiveLayerChangedListener {
        /**
         * Receives the new active index, -1 meaning none.
         */
        void onActiveLayerChanged(int layerIndex);
    }

    public interface OnBitmapSelectedListener {
        void onBitmapReady(Bitmap bitmap);
    }



    /**
     * Static entry point to the private index setter; it notifies listeners but does not redraw.
     */
    public static void selectLayer(StickerMakerView view, int layerIndex) {
        view.setActiveLayerIndex(layerIndex);
    }



    /**
     * One shared instance, so removeCallbacks can find earlier posts of this task by identity.
     */
    public final Runnable redrawTask = new RedrawRunnable(this);
    /**
     * Handed to every image layer created by addLayer.
     */
    public final DeleteLayerCallback deleteLayerCallback = new DeleteLayerCallback(this);



    /**
     * The new layer is built from the current bounds, handle bitmaps and border style, so those
     * must be set first. It is appended on top of the others and becomes the active layer. No
     * redraw happens here.
     */
    public static void addLayer(StickerMakerView stickerMakerView, Bitmap bitmap, Uri bitmapUri) {
        ImageStickerLayer imageLayer = new ImageStickerLayer(bitmap, bitmapUri, stickerMakerView.bounds,
                stickerMakerView.handleBitmap, stickerMakerView.rotateBitmap,
                stickerMakerView.deleteBitmap,
                stickerMakerView.borderColor, stickerMakerView.borderWidth,
                stickerMakerView.deleteLayerCallback);

        stickerMakerView.layers.add(imageLayer);
        stickerMakerView.setActiveLayerIndex(stickerMakerView.layers.size() - 1);
    }
}
