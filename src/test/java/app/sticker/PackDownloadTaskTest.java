/*
 * Runs PackDownloadTask on the calling thread for a pack keyed "cats" with three stickers: one
 * copied from a cache file, one from a DIY asset URL and one with no source. The listener records
 * the progress values and the final result in order. The first run copies what it can under the
 * identifier "onlinecats", stops short of 100 and fails. After the missing file is written by
 * hand, a second run reaches 100 and succeeds.
 */
package app.sticker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.data.model.Sticker;
import com.milavia.sticker.maker.data.model.StickerPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.common.view.AppUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class)
public class PackDownloadTaskTest {
    @Test
    public void filesAreCopiedUnderTheKeyedIdentifierAndAStickerWithoutSourceFailsTheDownload() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File source = new File(context.getCacheDir(), "a.webp");
        Files.write(source.toPath(), new byte[]{1, 2, 3});
        List<Sticker> stickers = new ArrayList<>();
        stickers.add(new Sticker("a.webp", source.getPath(), new ArrayList<>()));
        stickers.add(new Sticker("1.webp", AppUtils.diyAssetUrl(1), new ArrayList<>()));
        stickers.add(new Sticker("b.webp", null, new ArrayList<>()));
        StickerPack pack = new StickerPack("", "Cats", "Sticker Maker", "a.webp", source.getPath(), "", "", "", "", "1", false);
        pack.setKey("cats");
        pack.setStickers(stickers);
        List<Object> heard = new ArrayList<>();
        PackDownloadTask.Listener listener = new PackDownloadTask.Listener() {
            @Override
            public void onProgress(StickerPack stickerPack, int progress) {
                heard.add(progress);
            }

            @Override
            public void onComplete(StickerPack stickerPack, boolean success) {
                heard.add(success);
            }
        };

        // Runnable::run as the executor makes the background work run right here; idling the main
        // looper then delivers the progress and completion callbacks.
        new PackDownloadTask(context, pack, listener).executeOnExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        // The identifier is the key with an "online" prefix; the sticker files below are stored
        // under it.
        assertEquals("onlinecats", pack.getIdentifier());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(AppUtils.stickerFile("a.webp", "onlinecats").toPath()));
        assertTrue(AppUtils.stickerFile("1.webp", "onlinecats").length() > 0);
        assertFalse(AppUtils.stickerFile("b.webp", "onlinecats").exists());
        // Progress moves in steps of 25, but the run never reaches 100 and completes with false,
        // because b.webp has neither a source nor a file.
        assertEquals(List.of(25, 50, 75, false), heard);

        // once the missing file is there, the download completes
        Files.write(AppUtils.stickerFile("b.webp", "onlinecats").toPath(), new byte[]{4});
        heard.clear();
        new PackDownloadTask(context, pack, listener).executeOnExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        // With b.webp already in place, the run reaches 100 and completes with true.
        assertEquals(List.of(25, 50, 75, 100, true), heard);
    }
}
