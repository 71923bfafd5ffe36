/*
 * Bounding-box helper for flat x,y coordinate arrays, such as mapped corner points.
 */
package app.graphics.geometry.rect;

import android.graphics.RectF;

/**
 * Rectangle helpers for corner arrays.
 */
public final class RectExtensions {
    private RectExtensions() {
    }

    /** The smallest rectangle holding every x,y pair of corners. */
    public static RectF boundsOf(float[] corners) {
        RectF r = new RectF(corners[0], corners[1], corners[0], corners[1]);
        // Starts from the first point, and a trailing odd value is ignored. Example: {0,0, 4,1,
        // 2,5} gives left 0, top 0, right 4, bottom 5.
        for (int i = 2; i + 1 < corners.length; i += 2) {
            r.union(corners[i], corners[i + 1]);
        }
        return r;
    }
}
