/*
 * Robolectric tests of the crop screen and its path overlay. The first writes a 40×30 PNG to the
 * cache directory, starts CropActivity with input_uri and output_uri extras and waits for the
 * image to load. Next must then finish the activity with RESULT_OK and the output URI, and leave a
 * 30×30 file behind. The second test draws a path on a PathOverlayView with touch events, resets
 * it, and checks the order of its completed-state reports. await holds both waits, failing if its
 * condition never comes true.
 */
package com.milavia.sticker.maker.crop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;

import androidx.test.core.app.ApplicationProvider;

import com.image.fun.stickers.create.maker.R;
import com.yalantis.ucrop.callback.PathStateChangedListener;
import com.yalantis.ucrop.view.PathOverlayView;
import com.yalantis.ucrop.view.UCropView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    /**
     * Idles the main looper and sleeps 10 ms per round, up to 500 rounds, about five seconds; the
     * final assert turns a timeout into a test failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void nextCropsTheSquareOfA40x30ImageToTheOutputUri() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File input = new File(context.getCacheDir(), "input.png");
        try (FileOutputStream out = new FileOutputStream(input)) {
            // A blank 40 by 30 bitmap, saved as PNG at full quality.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File output = new File(context.getCacheDir(), "output.webp");
        Intent intent = new Intent(context, CropActivity.class)
                .putExtra("input_uri", Uri.fromFile(input))
                .putExtra("output_uri", Uri.fromFile(output));
        // Closing the controller at the end of the block ends the activity.
        try (ActivityController<CropActivity> controller = Robolectric.buildActivity(CropActivity.class, intent).setup()) {
            CropActivity activity = controller.get();
            UCropView cropView = activity.findViewById(R.id.crop_view);
            // The image decodes asynchronously, so Next is clicked only after the crop view holds
            // a bitmap.
            await(() -> cropView.getCropImageView().getViewBitmap() != null);
            activity.findViewById(R.id.nextTV).performClick();
            // Cropping and saving run before the activity finishes, so finishing marks that the
            // output file is written.
            await(activity::isFinishing);

            ShadowActivity shadow = shadowOf(activity);
            assertEquals(Activity.RESULT_OK, shadow.getResultCode());
            assertEquals(Uri.fromFile(output), shadow.getResultIntent().getParcelableExtra("output_uri"));
            // the default ratio 1:1 covers the image's full height
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // inJustDecodeBounds reads only the size, filling outWidth and outHeight without
            // decoding pixels.
            BitmapFactory.decodeFile(output.getPath(), options);
            // A 1:1 crop of a 40×30 image is limited by the shorter side: min(40, 30) = 30 on each
            // side.
            assertEquals(30, options.outWidth);
            assertEquals(30, options.outHeight);
        }
    }

    @Test
    public void aDrawnPathIsReportedCompletedAndAResetOneNot() {
        PathOverlayView overlay = new PathOverlayView(ApplicationProvider.getApplicationContext(), null);
        List<Boolean> completed = new ArrayList<>();
        overlay.setPathStateChangedListener(new PathStateChangedListener() {
            @Override
            public void onPathCompletedChanged(boolean done) {
                completed.add(done);
            }

            @Override
            public void onDrawPathModeChanged(boolean drawing) {
            }
        });
        // Four corners as x,y pairs, (0,0), (500,0), (500,500) and (0,500), so every touch below
        // lands inside the image.
        overlay.setImageBounds(new float[]{0, 0, 500, 0, 500, 500, 0, 500});
        // A press at (10,10), a move to (400,10) and a lift at (400,400) draw one path.
        overlay.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        overlay.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 400, 10, 0));
        overlay.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 400, 400, 0));
        overlay.resetPath();
        // The listener sees false while the path is drawn, true once it is finished, and false
        // again from resetPath.
        assertEquals(List.of(false, true, false), completed);
    }
}
