/*
 * Writes an 8x8 PNG to the cache dir, opens ImagePreviewActivity on its path, waits for the image
 * to load, then checks that a tap on the root layout closes the screen.
 */
package com.milavia.sticker.maker.preview.activity;

import static app.search.SearchServer.idleUntil;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.image.fun.stickers.create.maker.R;
import com.milavia.sticker.maker.FunApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class)
public class ImagePreviewActivityTest {
    @Test
    public void showsTheImageAndATapCloses() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File file = new File(context.getCacheDir(), "sticker.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The extra named "image_url" holds a local file path here.
        Intent intent = new Intent(context, ImagePreviewActivity.class).putExtra("image_url", file.getPath());
        ImagePreviewActivity activity = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        ImageView preview = activity.findViewById(R.id.preview_iv);
        // The image loads asynchronously, so the test waits until the ImageView has a drawable.
        idleUntil(() -> preview.getDrawable() != null);

        activity.findViewById(R.id.root_layout).performClick();
        assertTrue(activity.isFinishing());
    }
}
