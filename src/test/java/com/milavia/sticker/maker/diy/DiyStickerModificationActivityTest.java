/*
 * One Robolectric walk through editing a stored DIY pack. It stores the pack "diy1" with a tray
 * and three stickers, marked as added to WhatsApp, and opens it on the detail screen. Tapping the
 * first cell starts the modification editor. The test adds a fourth sticker, saves, answers
 * WhatsApp with RESULT_OK and feeds the editor's result back to the detail screen. tearDown
 * removes the stored pack, so its identifier is free for other tests.
 */
package com.milavia.sticker.maker.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.data.model.Sticker;
import com.milavia.sticker.maker.data.model.StickerPack;
import com.milavia.sticker.maker.detail.StickerDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.common.view.AppUtils;
import app.sticker.AppPrefs;
import app.sticker.data.repository.StickerLocalRepository;
import app.sticker.detail.DetailItemClickListener;

@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class)
public class DiyStickerModificationActivityTest {
    /**
     * The same identifier names both the sticker directory the files go into and the stored pack.
     */
    private static final String ID = "diy1";

    /**
     * Each file is written into the pack's sticker directory and holds its own name as bytes.
     */
    private static File write(String name) throws Exception {
        File file = AppUtils.stickerFile(name, ID);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        return file;
    }

    @After
    public void tearDown() {
        StickerLocalRepository.removePack(ID);
    }

    @Test
    public void theDetailScreenEditsAStoredDiyPackInPlace() throws Exception {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).installPackage(whatsApp);
        File tray = write("tray_icon.png");
        List<Sticker> stickers = new ArrayList<>();
        for (String name : new String[]{"1.webp", "2.webp", "3.webp"}) {
            stickers.add(new Sticker(name, write(name).getPath(), new ArrayList<>()));
        }
        // The image data version starts at "1", and the save below is expected to raise it to "2".
        StickerPack pack = new StickerPack(ID, "Cats", "Sticker Maker", tray.getName(), tray.getPath(), "", "", "", "", "1", false);
        pack.setStickers(stickers);
        pack.setAddedToWhatsApp(true);
        StickerLocalRepository.addPack("diy", pack);
        Intent open = new Intent(ApplicationProvider.getApplicationContext(), StickerDetailActivity.class)
                .putExtra("sticker_pack", pack).putExtra("source", "source_downloads");
        StickerDetailActivity detail = Robolectric.buildActivity(StickerDetailActivity.class, open).setup().get();

        // The first cell of a DIY pack opens the editor on that pack.
        new DetailItemClickListener(detail).onItemClick(detail.adapter, new View(detail), 0);
        ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(DiyStickerModificationActivity.class.getName(), edit.intent.getComponent().getClassName());
        DiyStickerModificationActivity editor = Robolectric.buildActivity(DiyStickerModificationActivity.class, edit.intent).setup().get();
        assertEquals("Cats", editor.stickerPackNameET.getText().toString());
        assertEquals(3, editor.diyStickerAdapter.getFileCount());

        // A sticker made by the maker joins the pack; saving sends the pack to WhatsApp again.
        File made = write("4.webp");
        // The maker's answer is delivered by calling onActivityResult directly with the editor's
        // own pick request code. The new file is held in pickedFiles until the save.
        editor.onActivityResult(editor.imagePickRequest, Activity.RESULT_OK, new Intent().putExtra("image_output_path", made.getPath()));
        assertEquals(1, editor.pickedFiles.size());
        editor.onOptionsItemSelected(new RoboMenuItem(com.image.fun.stickers.create.maker.R.id.diy_sticker_save));
        ShadowActivity.IntentForResult add = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ID, ((Intent) add.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra("sticker_pack_id"));

        shadowOf(editor).receiveResult(add.intent, Activity.RESULT_OK, null);
        // After WhatsApp's RESULT_OK the editor finishes with RESULT_OK. The stored pack keeps its
        // identifier and name, now has four stickers, and its data version has gone from "1" to
        // "2".
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        StickerPack stored = StickerLocalRepository.findByType("diy").get(0);
        assertEquals(ID, stored.getIdentifier());
        assertEquals("Cats", stored.getName());
        assertEquals(4, stored.getActualStickerCount());
        assertEquals("2", stored.getImageDataVersion());
        // An edited pack is not counted again against the free packs.
        assertEquals(0, AppPrefs.getInstance().prefs.getInt("lockable_diy_sticker_pack_count", 0));

        // Back on the detail screen the edited pack is shown.
        shadowOf(detail).receiveResult(edit.intent, Activity.RESULT_OK, null);
        // Returning the edit result to the detail screen reloads its pack, so it now counts four
        // stickers.
        assertEquals(4, detail.stickerPack.getActualStickerCount());
    }
}
