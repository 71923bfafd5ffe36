package com.milavia.sticker.maker.diy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.search.SearchServer;
import app.ui.reward.RewardDialog;

import com.image.fun.stickers.create.maker.R;
import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.diy.model.Font;
import com.milavia.sticker.maker.diy.view.ShadowValidSurfaceView;
import com.milavia.sticker.maker.diy.view.StickerMakerView;

import d.a.a.b.c.overlay.TextStickerLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import server.StickerServer;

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

    @Test
    public void theFontTabListsTheServersFontsAndATapAppliesTheDownloadedOne() throws Exception {
        try (StickerServer server = new StickerServer(new File("stubs/server")).use()) {
            Intent intent = new Intent(FunApplication.appContext, StickerMakerActivity.class)
                    .putExtra("image_output_path", new File(FunApplication.appContext.getCacheDir(), "maker/1.webp").getPath());
            StickerMakerActivity maker = Robolectric.buildActivity(StickerMakerActivity.class, intent).setup().get();
            StickerMakerView view = maker.findViewById(R.id.stickerMakerView);
            view.surfaceCreated(view.getHolder());
            idle(view);
            maker.findViewById(R.id.textEntryIV).performClick();
            idle(view);
            TextInputActivity input = Robolectric.buildActivity(TextInputActivity.class, shadowOf(maker).getNextStartedActivity()).setup().get();
            ((EditText) input.findViewById(R.id.textInputET)).setText("Hi");
            SearchServer.idleUntil(() -> maker.stickerFontAdapter.getItemCount() == 2);

            maker.findViewById(R.id.fontOptionsTab).performClick();
            RecyclerView fonts = maker.findViewById(R.id.fontOptionRV);
            fonts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            fonts.layout(0, 0, 1080, 600);
            fonts.findViewHolderForAdapterPosition(0).itemView.performClick();
            Font font = maker.stickerFontAdapter.fonts.get(0);
            SearchServer.idleUntil(() -> font.getTypeface() != null);
            assertTrue(font.fontFile().exists());
            assertEquals(font.getTypeface(), ((TextStickerLayer) view.getActiveLayer()).paint.getTypeface());

            // The second font is unlocked by a rewarded video.
            fonts.findViewHolderForAdapterPosition(1).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(maker.getSupportFragmentManager().findFragmentByTag("rewardDialog") instanceof RewardDialog);
        }
    }
}
