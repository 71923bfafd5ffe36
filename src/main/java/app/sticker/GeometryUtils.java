/*
 * Pure static helpers; isPointInQuad tests the point against each edge by the sign of a cross
 * product.
 */
package app.sticker;

/**
 * Plane geometry for the sticker layers.
 */
public final class GeometryUtils {
    private GeometryUtils() {
    }

    /**
     * True when (x, y) lies inside or on the convex quad with corners (x1, y1)..(x4, y4) given in
     * order around it, either way round.
     */
    public static boolean isPointInQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float x, float y) {
        float c1 = cross(x1, y1, x2, y2, x, y);
        float c2 = cross(x2, y2, x3, y3, x, y);
        float c3 = cross(x3, y3, x4, y4, x, y);
        float c4 = cross(x4, y4, x1, y1, x, y);
        // Inside means the same side of every edge, and zero counts for both sides, so edge points
        // pass. Example: for the square (0,0),(1,0),(1,1),(0,1), the point (0.5,0.5) gives 0.5
        // four times and is inside, while (2,0.5) gives c1 0.5 but c2 -1 and is outside.
        return (c1 >= 0 && c2 >= 0 && c3 >= 0 && c4 >= 0) || (c1 <= 0 && c2 <= 0 && c3 <= 0 && c4 <= 0);
    }

    private static float cross(float ax, float ay, float bx, float by, float x, float y) {
        return (bx - ax) * (y - ay) - (by - ay) * (x - ax);
    }
}
