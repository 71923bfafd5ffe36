package com.milavia.sticker.maker.diy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.image.fun.stickers.create.maker.R;
import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.diy.view.ShadowValidSurfaceView;
import com.milavia.sticker.maker.diy.view.StickerMakerView;

import d.a.a.b.c.overlay.TextStickerLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class, shadows = ShadowValidSurfaceView.class)
public class StickerMakerActivityTest {

    /** Runs the work thread and the main thread in turn, as tasks hop between them. */
    private static void idle(StickerMakerView view) {
        for (int i = 0; i < 2; i++) {
            shadowOf(view.handlerThread.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void textTypedInTheInputScreenIsSavedAsTheSticker() {
        File output = new File(FunApplication.appContext.getCacheDir(), "maker/1.webp");
        Intent intent = new Intent(FunApplication.appContext, StickerMakerActivity.class)
                .putExtra("image_output_path", output.getPath());
        StickerMakerActivity maker = Robolectric.buildActivity(StickerMakerActivity.class, intent).setup().get();
        StickerMakerView view = maker.findViewById(R.id.stickerMakerView);
        view.surfaceCreated(view.getHolder());
        idle(view);

        maker.findViewById(R.id.textEntryIV).performClick();
        idle(view);
        Intent inputIntent = shadowOf(maker).getNextStartedActivity();
        assertEquals(TextInputActivity.class.getName(), inputIntent.getComponent().getClassName());
        TextInputActivity input = Robolectric.buildActivity(TextInputActivity.class, inputIntent).setup().get();
        ((EditText) input.findViewById(R.id.textInputET)).setText("Hello");
        idle(view);
        assertEquals("Hello", ((TextStickerLayer) view.getActiveLayer()).text);

        shadowOf(maker).clickMenuItem(R.id.sticker_maker_save);
        idle(view);
        assertEquals(Activity.RESULT_OK, shadowOf(maker).getResultCode());
        assertEquals(output.getPath(), shadowOf(maker).getResultIntent().getStringExtra("image_output_path"));
        assertTrue(output.exists());
        assertTrue(maker.isFinishing());
    }
}
