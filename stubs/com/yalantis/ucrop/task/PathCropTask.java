// Stand-in for the uCrop fork's path/shape crop task (obfuscated d.p.a.c.c; the fork is not served by
// Maven Central): crops the bounds of the crop path and leaves everything outside the path
// transparent.
package com.yalantis.ucrop.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.model.CropParameters;
import com.yalantis.ucrop.model.ImageState;

public class PathCropTask extends BitmapCropTask {
    private final Path cropPath;

    public PathCropTask(Context context, Bitmap viewBitmap, ImageState imageState, Path cropPath,
                        CropParameters cropParameters, BitmapCropCallback callback) {
        super(context, viewBitmap, imageState, cropParameters, callback);
        this.cropPath = new Path(cropPath);
    }

    @Override
    protected Bitmap crop() {
        Bitmap rect = super.crop();
        // view coordinates -> pixels of the cropped bitmap
        RectF image = imageState.getCurrentImageRect();
        Matrix matrix = new Matrix();
        matrix.setTranslate(-image.left, -image.top);
        matrix.postScale(1f / imageState.getCurrentScale(), 1f / imageState.getCurrentScale());
        matrix.postTranslate(-cropOffsetX, -cropOffsetY);
        Path path = new Path(cropPath);
        path.transform(matrix);
        Bitmap result = Bitmap.createBitmap(rect.getWidth(), rect.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.clipPath(path);
        canvas.drawBitmap(rect, 0f, 0f, null);
        return result;
    }
}
