/*
 * Checks the grid that ShareUtils.mergeBitmaps builds from 100-pixel square bitmaps.
 */
package app.sticker.detail;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {
    private static ArrayList<Bitmap> bitmaps(int count) {
        ArrayList<Bitmap> list = new ArrayList<>();
        for (int i = 0; i < count; i++) list.add(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        return list;
    }

    @Test
    public void mergedShareImageIsAGridOfAtMostThreeColumnsWithSpacingBetweenCells() {
        // Seven cells with spacing 8 make three columns, 3x100 + 2x8 = 316 wide, and three rows
        // (7/3 rounded up), 316 high. Spacing therefore lies only between cells, never around
        // them.
        Bitmap seven = ShareUtils.mergeBitmaps(8, bitmaps(7));
        assertEquals(316, seven.getWidth());
        assertEquals(316, seven.getHeight());
        // Two cells fit in one row: 2x100 + 8 = 208 wide and 100 high.
        Bitmap two = ShareUtils.mergeBitmaps(8, bitmaps(2));
        assertEquals(208, two.getWidth());
        assertEquals(100, two.getHeight());
    }
}
