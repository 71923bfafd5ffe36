// Stand-in for uCrop's BitmapCropTask (com.github.yalantis:ucrop fork, not served by Maven Central):
// cuts the crop rectangle out of the (rotated) bitmap, keeps it within the result size limit and
// writes it to the output path in the given format.
package com.yalantis.ucrop.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;

import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.model.CropParameters;
import com.yalantis.ucrop.model.ImageState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class BitmapCropTask extends AsyncTask<Void, Void, Throwable> {
    protected final Bitmap viewBitmap;
    protected final ImageState imageState;
    protected final CropParameters cropParameters;
    private final BitmapCropCallback callback;
    protected int cropOffsetX, cropOffsetY, croppedImageWidth, croppedImageHeight;

    public BitmapCropTask(Context context, Bitmap viewBitmap, ImageState imageState, CropParameters cropParameters, BitmapCropCallback callback) {
        this.viewBitmap = viewBitmap;
        this.imageState = imageState;
        this.cropParameters = cropParameters;
        this.callback = callback;
    }

    @Override
    protected Throwable doInBackground(Void... params) {
        try {
            Bitmap result = crop();
            int maxX = cropParameters.getMaxResultImageSizeX(), maxY = cropParameters.getMaxResultImageSizeY();
            if (maxX > 0 && maxY > 0 && (result.getWidth() > maxX || result.getHeight() > maxY)) {
                float s = Math.min((float) maxX / result.getWidth(), (float) maxY / result.getHeight());
                result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(result.getWidth() * s)),
                        Math.max(1, Math.round(result.getHeight() * s)), true);
            }
            // Always re-encodes the bitmap and writes no EXIF; upstream uCrop copies the input
            // file when no crop is needed, and copies EXIF tags to the output.
            try (OutputStream out = new FileOutputStream(cropParameters.getImageOutputPath())) {
                result.compress(cropParameters.getCompressFormat(), cropParameters.getCompressQuality(), out);
            }
            return null;
        } catch (Throwable t) {
            return t;
        }
    }

    /** The crop rectangle in pixels of the bitmap turned by the current angle. */
    protected Bitmap crop() {
        Bitmap source = viewBitmap;
        if (imageState.getCurrentAngle() != 0f) {
            Matrix matrix = new Matrix();
            matrix.setRotate(imageState.getCurrentAngle());
            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        RectF crop = imageState.getCropRect(), image = imageState.getCurrentImageRect();
        float scale = imageState.getCurrentScale();
        cropOffsetX = Math.max(0, Math.round((crop.left - image.left) / scale));
        cropOffsetY = Math.max(0, Math.round((crop.top - image.top) / scale));
        croppedImageWidth = Math.min(source.getWidth() - cropOffsetX, Math.round(crop.width() / scale));
        croppedImageHeight = Math.min(source.getHeight() - cropOffsetY, Math.round(crop.height() / scale));
        return Bitmap.createBitmap(source, cropOffsetX, cropOffsetY, croppedImageWidth, croppedImageHeight);
    }

    @Override
    protected void onPostExecute(Throwable t) {
        if (t == null) {
            callback.onBitmapCropped(Uri.fromFile(new File(cropParameters.getImageOutputPath())),
                    cropOffsetX, cropOffsetY, croppedImageWidth, croppedImageHeight);
        } else {
            callback.onCropFailure(t);
        }
    }
}
