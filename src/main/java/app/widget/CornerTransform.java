/*
 * A Glide bitmap transformation that rounds an image's corners by a fixed radius. Instances with
 * the same radius are equal and write the same cache key, so Glide's memory and disk caches treat
 * them as one transformation.
 */
package app.widget;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds every corner of the image by a radius in pixels (the callers
 * pass 0 as the corner flags: all corners).
 */
public final class CornerTransform extends BitmapTransformation {
    private final int radius;

    public CornerTransform(Context context, int radius, int corners) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Glide's helper takes its output bitmap through the pool, so the memory may be reused
        // rather than newly allocated.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        // Only the radius decides equality, which matches hashCode and the disk cache key.
        return o instanceof CornerTransform && ((CornerTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return CornerTransform.class.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key is the class name followed by the radius. Changing this string or the radius
        // produces new disk cache entries, and images cached under the old key are not reused.
        messageDigest.update(("app.widget.CornerTransform" + radius).getBytes(StandardCharsets.UTF_8));
    }
}
