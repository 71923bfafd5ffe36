// Stand-in for uCrop's BitmapLoadTask (com.github.yalantis:ucrop fork, not served by Maven Central):
// decodes the input Uri (file or content) in the background, sampled down to the required size and
// turned upright by its EXIF orientation.
package com.yalantis.ucrop.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.exifinterface.media.ExifInterface;

import com.yalantis.ucrop.model.ExifInfo;

import java.io.InputStream;

public class BitmapLoadTask extends AsyncTask<Void, Void, Object> {
    public interface Callback {
        void onBitmapLoaded(Bitmap bitmap, ExifInfo exifInfo, String imageInputPath, String imageOutputPath);

        void onFailure(Exception e);
    }

    private final Context context;
    private final Uri inputUri, outputUri;
    private final int requiredWidth, requiredHeight;
    private final Callback callback;
    private int exifDegrees;

    public BitmapLoadTask(Context context, Uri inputUri, Uri outputUri, int requiredWidth, int requiredHeight, Callback callback) {
        this.context = context.getApplicationContext();
        this.inputUri = inputUri;
        this.outputUri = outputUri;
        this.requiredWidth = requiredWidth;
        this.requiredHeight = requiredHeight;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(options);
            options.inSampleSize = 1;
            while (options.outWidth / options.inSampleSize > requiredWidth || options.outHeight / options.inSampleSize > requiredHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(options);
            if (bitmap == null) throw new IllegalArgumentException("Cannot decode " + inputUri);
            try (InputStream in = context.getContentResolver().openInputStream(inputUri)) {
                // Only the rotation is read here, so mirrored EXIF orientations are not flipped;
                // upstream uCrop also applies the mirroring.
                exifDegrees = new ExifInterface(in).getRotationDegrees();
            } catch (Exception ignored) {
                // no readable EXIF: the image is taken as upright
            }
            if (exifDegrees == 0) return bitmap;
            Matrix matrix = new Matrix();
            matrix.setRotate(exifDegrees);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            return e;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws Exception {
        try (InputStream in = context.getContentResolver().openInputStream(inputUri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof Bitmap) {
            // For a content Uri this passes the Uri's path as it is, not a file path; upstream
            // uCrop first copies such input to a local file.
            callback.onBitmapLoaded((Bitmap) result, new ExifInfo(exifDegrees), inputUri.getPath(),
                    outputUri == null ? null : outputUri.getPath());
        } else {
            callback.onFailure((Exception) result);
        }
    }
}
