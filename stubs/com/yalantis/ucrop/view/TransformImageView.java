// Stand-in for uCrop's TransformImageView (com.github.yalantis:ucrop fork, not served by Maven
// Central): an ImageView that loads a Uri into a bitmap and keeps one Matrix for rotate, scale and
// move; the image's corners in view space follow the matrix.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.yalantis.ucrop.model.ExifInfo;
import com.yalantis.ucrop.task.BitmapLoadTask;

public class TransformImageView extends ImageView {
    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    protected final Matrix currentImageMatrix = new Matrix();
    protected final float[] currentImageCorners = new float[8];
    private final float[] initialImageCorners = new float[8];
    private final float[] matrixValues = new float[9];
    protected TransformImageListener transformImageListener;
    private Bitmap viewBitmap;
    private String imageInputPath, imageOutputPath;
    private ExifInfo exifInfo;

    public TransformImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        transformImageListener = listener;
    }

    /** Both sides of the loaded bitmap stay within twice the screen's longer side. */
    public int getMaxBitmapSize() {
        // uCrop takes the screen's diagonal instead, capped by the canvas's largest bitmap and the
        // GL texture limit.
        return 2 * Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
    }

    public void setImageUri(Uri imageUri, Uri outputUri) throws Exception {
        int max = getMaxBitmapSize();
        new BitmapLoadTask(getContext(), imageUri, outputUri, max, max, new BitmapLoadTask.Callback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, ExifInfo info, String inputPath, String outputPath) {
                viewBitmap = bitmap;
                exifInfo = info;
                imageInputPath = inputPath;
                imageOutputPath = outputPath;
                setImageBitmap(bitmap);
                float w = bitmap.getWidth(), h = bitmap.getHeight();
                float[] corners = {0, 0, w, 0, w, h, 0, h};
                System.arraycopy(corners, 0, initialImageCorners, 0, 8);
                if (getWidth() > 0) onImageLaidOut();
                // This runs even when the view has no size yet; uCrop calls onLoadComplete from
                // onImageLaidOut, once the image is laid out.
                if (transformImageListener != null) transformImageListener.onLoadComplete();
            }

            @Override
            public void onFailure(Exception e) {
                if (transformImageListener != null) transformImageListener.onLoadFailure(e);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && viewBitmap != null) onImageLaidOut();
    }

    /** Called once the bitmap and the view size are both known. */
    protected void onImageLaidOut() {
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        if (matrix != currentImageMatrix) currentImageMatrix.set(matrix);
        currentImageMatrix.mapPoints(currentImageCorners, initialImageCorners);
    }

    public void postTranslate(float dx, float dy) {
        currentImageMatrix.postTranslate(dx, dy);
        setImageMatrix(currentImageMatrix);
    }

    public void postScale(float deltaScale, float px, float py) {
        // uCrop leaves the matrix unchanged for a deltaScale of 0; here it is applied like any
        // other.
        currentImageMatrix.postScale(deltaScale, deltaScale, px, py);
        setImageMatrix(currentImageMatrix);
        if (transformImageListener != null) transformImageListener.onScale(getCurrentScale());
    }

    public void postRotate(float deltaAngle, float px, float py) {
        currentImageMatrix.postRotate(deltaAngle, px, py);
        setImageMatrix(currentImageMatrix);
        if (transformImageListener != null) transformImageListener.onRotate(getCurrentAngle());
    }

    public float getCurrentScale() {
        currentImageMatrix.getValues(matrixValues);
        return (float) Math.hypot(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSKEW_Y]);
    }

    public float getCurrentAngle() {
        currentImageMatrix.getValues(matrixValues);
        return (float) -Math.toDegrees(Math.atan2(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_X]));
    }

    public float[] getCurrentImageCorners() { return currentImageCorners; }
    public Bitmap getViewBitmap() { return viewBitmap; }
    public String getImageInputPath() { return imageInputPath; }
    public String getImageOutputPath() { return imageOutputPath; }
    public ExifInfo getExifInfo() { return exifInfo; }
}
