/*
 * Robolectric tests of the sticker maker screen, run with a shadow that makes its SurfaceView
 * usable. The maker view does work on its own HandlerThread, so the idle helper takes turns
 * draining that looper and the main one. The first test serves the backend from a stub server and
 * covers typed text, a failed and a working font download, a reward-locked font and the save. The
 * second starts with start_operation 2, which launches the camera, then writes a photo through the
 * FileProvider URI, runs the cropper and saves the cropped layer. Both check that the output path
 * returned in the result holds a file.
 */
package com.milavia.sticker.maker.diy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.search.SearchServer;
import app.ui.reward.RewardDialog;

import com.image.fun.stickers.create.maker.R;
import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.crop.activity.CropActivity;
import com.milavia.sticker.maker.diy.model.Font;
import com.milavia.sticker.maker.diy.view.ShadowValidSurfaceView;
import com.milavia.sticker.maker.diy.view.StickerMakerView;

import com.yalantis.ucrop.view.UCropView;

import com.milavia.sticker.maker.diy.overlay.TextStickerLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import server.StickerServer;

import java.io.File;
import java.io.OutputStream;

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
    public void textTypedInTheInputScreenTakesADownloadedFontAndIsSavedAsTheSticker() throws Exception {
        // The stub server serves the fonts, text shaders and font files from stubs/server, and
        // closing it at the end of the block stops it.
        try (StickerServer server = new StickerServer(new File("stubs/server")).use()) {
            File output = new File(FunApplication.appContext.getCacheDir(), "maker/1.webp");
            Intent intent = new Intent(FunApplication.appContext, StickerMakerActivity.class)
                    .putExtra("image_output_path", output.getPath());
            StickerMakerActivity maker = Robolectric.buildActivity(StickerMakerActivity.class, intent).setup().get();
            StickerMakerView view = maker.findViewById(R.id.stickerMakerView);
            // surfaceCreated is called directly, and the loopers drained, before any layer is
            // added to the view.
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

            // The fonts and text shaders come from the sticker backend; a tapped font is downloaded and applied.
            SearchServer.idleUntil(() -> maker.stickerFontAdapter.getItemCount() == 2 && maker.diyTextShaderAdapter.shaders.size() == 2);
            maker.findViewById(R.id.fontOptionsTab).performClick();
            RecyclerView fonts = maker.findViewById(R.id.fontOptionRV);
            // A fixed measure and layout make the RecyclerView bind its holders. Without it,
            // findViewHolderForAdapterPosition would return null.
            fonts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            fonts.layout(0, 0, 1080, 600);
            Font font = maker.stickerFontAdapter.fonts.get(0);
            // A font file the server does not have (404) fails and is not kept.
            Font missing = new Font(font.getIconUrl(), font.getDownloadUrl() + "-missing.ttf", false, false, null, false, false);
            maker.selectFont(missing, 0);
            SearchServer.idleUntil(missing::getDownloadFailed);
            assertFalse(missing.fontFile().exists());
            fonts.findViewHolderForAdapterPosition(0).itemView.performClick();
            // The first font downloads, is kept on disk, and its typeface becomes the text layer's
            // typeface.
            SearchServer.idleUntil(() -> font.getTypeface() != null);
            assertTrue(font.fontFile().exists());
            assertEquals(font.getTypeface(), ((TextStickerLayer) view.getActiveLayer()).paint.getTypeface());
            // The second font is unlocked by a rewarded video.
            fonts.findViewHolderForAdapterPosition(1).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(maker.getSupportFragmentManager().findFragmentByTag("rewardDialog") instanceof RewardDialog);

            shadowOf(maker).clickMenuItem(R.id.sticker_maker_save);
            idle(view);
            // Saving returns RESULT_OK with the requested output path, writes that file and
            // finishes the maker.
            assertEquals(Activity.RESULT_OK, shadowOf(maker).getResultCode());
            assertEquals(output.getPath(), shadowOf(maker).getResultIntent().getStringExtra("image_output_path"));
            assertTrue(output.exists());
            assertTrue(maker.isFinishing());
        }
    }

    @Test
    public void aPhotoFromTheCameraIsCroppedIntoTheSticker() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The camera permission is granted and a fake camera activity is registered, so the
        // capture intent resolves.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        File output = new File(app.getCacheDir(), "maker/2.webp");
        Intent intent = new Intent(app, StickerMakerActivity.class)
                .putExtra("image_output_path", output.getPath()).putExtra("start_operation", 2);
        StickerMakerActivity maker = Robolectric.buildActivity(StickerMakerActivity.class, intent).setup().get();
        StickerMakerView view = maker.findViewById(R.id.stickerMakerView);
        view.surfaceCreated(view.getHolder());
        idle(view);

        ShadowActivity.IntentForResult capture = shadowOf(maker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture's EXTRA_OUTPUT is a content URI, and the fake camera writes a 40x30 JPEG
        // through it below.
        assertEquals("content", photo.getScheme());
        // The camera app writes its photo through the app's FileProvider.
        try (OutputStream out = app.getContentResolver().openOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(maker).receiveResult(capture.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult crop = shadowOf(maker).getNextStartedActivityForResult();
        // After the capture result the maker starts the cropper for a result, passing the photo
        // URI as input_uri.
        assertEquals(photo, crop.intent.getParcelableExtra("input_uri"));
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        UCropView cropView = cropper.findViewById(R.id.crop_view);
        // The cropper loads its image off the main thread, so this polls until the crop view holds
        // a bitmap.
        for (int i = 0; i < 500 && cropView.getCropImageView().getViewBitmap() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        cropper.findViewById(R.id.nextTV).performClick();
        // The cropper finishes when its output is done, so this polls for that before reading its
        // result.
        for (int i = 0; i < 500 && !cropper.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The cropper's result is handed to the maker, which then needs looper turns until a layer
        // appears.
        shadowOf(maker).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        for (int i = 0; i < 500 && view.getActiveLayer() == null; i++) {
            idle(view);
            Thread.sleep(10);
        }

        shadowOf(maker).clickMenuItem(R.id.sticker_maker_save);
        idle(view);
        assertEquals(Activity.RESULT_OK, shadowOf(maker).getResultCode());
        // A non-empty output file shows the cropped photo was saved as the sticker.
        assertTrue(output.length() > 0);
    }
}
