/*
 * Two independent static helpers. One reduces a flat array of coordinates to their bounding RectF.
 * The other asks the ContentResolver for a Uri's _data column and turns any failure into null.
 */
package crop.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.RectF;
import android.net.Uri;

/** Helpers of the crop screen: image corner geometry and the file path behind a content Uri. */
public final class CropUtils {
    private CropUtils() {
    }

    /** The axis-aligned bounds of the points x0, y0, x1, y1 and so on. */
    public static RectF trapToRect(float[] points) {
        // Starting from inverted infinities lets the first point set all four sides. With no
        // complete pair in the array, the rect stays inverted, with left at positive and right at
        // negative infinity.
        RectF rect = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        // i walks the y entries, so i - 1 is the matching x, and an odd-length array's last value
        // is ignored. For example, {0, 5, 10, 2} gives left 0, top 2, right 10, bottom 5.
        for (int i = 1; i < points.length; i += 2) {
            rect.left = Math.min(rect.left, points[i - 1]);
            rect.top = Math.min(rect.top, points[i]);
            rect.right = Math.max(rect.right, points[i - 1]);
            rect.bottom = Math.max(rect.bottom, points[i]);
        }
        return rect;
    }

    /** The "_data" column (the file path) of the first row the query returns, or null. */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        if (uri == null) return null;
        // try-with-resources closes the cursor when the block ends and accepts a null cursor.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("_data")) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
