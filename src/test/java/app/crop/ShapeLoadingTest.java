/*
 * Checks that every shape loaded for the crop screen is a non-empty closed Path, and that PathView
 * refits a path set after layout. Closure is tested by comparing a point-by-point polyline length
 * with PathMeasure's length.
 */
package app.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Looper;
import android.view.ViewGroup;

import com.milavia.sticker.maker.crop.activity.CropActivity;
import com.milavia.sticker.maker.crop.widget.PathView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShapeLoadingTest {
    @Test
    public void everyShapeSvgGivesANonEmptyClosedPath() {
        // without extras the activity only sets its error result and finishes
        CropActivity activity = Robolectric.buildActivity(CropActivity.class).create().get();
        // There is one Path per entry of shapeResources.
        List<Path> paths = ShapeCropLoaderKt.loadShapePaths(activity);
        assertEquals(activity.shapeResources.size(), paths.size());
        for (Path path : paths) {
            assertFalse(path.isEmpty());
            // a closed outline also runs from its last point back to the first
            float[] p = path.approximate(0.5f);
            double open = 0;
            // Sums the segments between consecutive points. Index i is a point's fraction, i + 1
            // and i + 2 are its x and y, and i - 2 and i - 1 are the previous point's x and y.
            for (int i = 3; i < p.length; i += 3) open += Math.hypot(p[i + 1] - p[i - 2], p[i + 2] - p[i - 1]);
            // This is the gap from the last point back to the first. PathMeasure with forceClosed
            // false counts it only when the contour is closed, so the totals agree within 1% only
            // for closed shapes.
            double closing = Math.hypot(p[1] - p[p.length - 2], p[2] - p[p.length - 1]);
            float length = new PathMeasure(path, false).getLength();
            assertEquals(open + closing, length, length * 0.01);
        }
    }

    @Test
    public void aShapeViewGivenANewPathAfterLayoutFitsItAgain() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PathView view = new PathView(activity, null);
        // The 100 by 100 size gives the 10 by 10 square a frame to be fitted to.
        activity.setContentView(view, new ViewGroup.LayoutParams(100, 100));
        Path square = new Path();
        square.addRect(0, 0, 10, 10, Path.Direction.CW);
        view.setPath(square);
        shadowOf(Looper.getMainLooper()).idle();
        RectF fitted = new RectF();
        // These bounds come from the first fit. The second setPath on the laid-out view must
        // produce the same bounds.
        view.path.computeBounds(fitted, true);
        // a reused list item receives a path on a view already laid out
        view.setPath(square);
        shadowOf(Looper.getMainLooper()).idle();
        RectF bounds = new RectF();
        view.path.computeBounds(bounds, true);
        assertEquals(fitted, bounds);
    }
}
