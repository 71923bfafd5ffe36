/*
 * Robolectric tests of the DIY pack creation screen. The helpers open the screen through its
 * intent factory and write placeholder sticker files plus a tray icon into the new pack's sticker
 * directory, then ask the screen to reload them. The tests cover the one-time add-sticker guide,
 * the tray icon made from the earliest sticker, saving and sending to WhatsApp, saving without
 * WhatsApp, remote-config free limits and the name length cap. The activity field and tearDown are
 * shared state: tearDown removes the pack the test made, puts both free limits back to 30 and
 * clears the DIY preferences, so tests cannot leak into one another.
 */
package com.milavia.sticker.maker.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.image.fun.stickers.create.maker.R;
import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.data.model.StickerPack;
import com.milavia.sticker.maker.diy.activity.DiyEntrancePickActivity;
import com.milavia.sticker.maker.mine.activity.MineActivity;
import com.milavia.sticker.maker.subscription.SubscriptionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import app.common.view.AppUtils;
import app.remoteconfig.RemoteConfigRepository;
import app.sticker.AppPrefs;
import app.sticker.data.repository.StickerLocalRepository;

@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class)
public class DiyStickerActivityTest {
    /**
     * This field is kept so tearDown can remove the pack the last opened screen created, by its
     * identifier.
     */
    private DiyStickerActivity activity;

    /** Opens a new DIY pack holding the given stickers and its tray icon, with WhatsApp installed. */
    private DiyStickerActivity open(int stickers) throws Exception {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).installPackage(whatsApp);
        return openWithout(stickers);
    }

    /**
     * The files are named 0.webp up to stickers-1.webp, plus tray_icon.png. Because they are
     * written after setup, refreshStickers(true) is needed so the screen sees them.
     */
    private DiyStickerActivity openWithout(int stickers) throws Exception {
        // The factory needs a started host activity and a source string; the screen reads its pack
        // identifier from the resulting intent.
        Intent intent = DiyStickerActivity.intentFactory.createIntent(Robolectric.setupActivity(Activity.class), "diys_create_click");
        activity = Robolectric.buildActivity(DiyStickerActivity.class, intent).setup().get();
        for (int i = 0; i < stickers; i++) write(AppUtils.stickerFile(i + ".webp", activity.identifier));
        write(AppUtils.stickerFile("tray_icon.png", activity.identifier));
        activity.refreshStickers(true);
        return activity;
    }

    /**
     * The placeholder holds its own file name as bytes, not an image, so it serves only where
     * nothing decodes it. mkdirs comes first because the pack's directory may not exist yet.
     */
    private static void write(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(file.getName().getBytes());
        }
    }

    @After
    public void tearDown() {
        if (activity != null) StickerLocalRepository.removePack(activity.identifier);
        // Putting both limits back to 30 undoes the lower limits that
        // theFreeLimitsComeFromRemoteConfig activates.
        RemoteConfigRepository.remoteConfig.putFetchedValues(Map.of("free_diy_sticker_count_per_pack", "30", "free_diy_sticker_pack_count", "30"));
        RemoteConfigRepository.remoteConfig.activate();
        // The saved-pack count and the diy_add_anim flag are cleared so each test starts with no
        // packs counted.
        AppPrefs.getInstance().prefs.edit().remove("lockable_diy_sticker_pack_count").remove("diy_add_anim").apply();
    }

    @Test
    public void theFirstStickerOfTheFirstPackShowsTheGuideOnce() throws Exception {
        // A user making a first pack: no DIY pack is stored yet.
        StickerLocalRepository.findByType("diy").forEach(p -> StickerLocalRepository.removePack(p.getIdentifier()));
        // No intent is passed here, unlike openWithout, so the screen starts with its default
        // setup.
        ActivityController<DiyStickerActivity> controller = Robolectric.buildActivity(DiyStickerActivity.class).setup();
        activity = controller.get();
        // The add cell first opens the entrance picker, not the maker.
        activity.diyStickerAdapter.listener.onAddClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DiyEntrancePickActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The screen is paused while the picker and the maker are away and resumed afterwards. The
        // guide is expected to start on that resume.
        controller.pause();
        // Entrance type 1 makes the screen start the maker for a result, with an image_output_path
        // extra.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("key_entrance_type", 1));
        Intent maker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The file is created at the maker's output path, so the returned result names a sticker
        // that exists.
        write(new File(maker.getStringExtra("image_output_path")));
        shadowOf(activity).receiveResult(maker, Activity.RESULT_OK, new Intent().putExtra("image_output_path", maker.getStringExtra("image_output_path")));
        controller.resume();

        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiyAddStickerAnimActivity.class.getName(), guide.getComponent().getClassName());
        // The recorded start is cleared and the guide activity is run. A second pause and resume
        // must then start nothing, which shows the guide appears only once.
        shadowOf(activity).clearNextStartedActivities();
        Robolectric.buildActivity(DiyAddStickerAnimActivity.class, guide).setup();
        controller.pause().resume();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Native graphics mode is needed so the PNGs below are really encoded and the tray can be
     * decoded back to pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTrayIconIsMadeFromTheFirstStickerMade() throws Exception {
        activity = Robolectric.buildActivity(DiyStickerActivity.class).setup().get();
        for (int i = 0; i < 5; i++) {
            // The names are increasing timestamps, so the first sticker made has the smallest
            // name. It alone is red: i == 0 gives RED and the rest BLUE.
            File file = AppUtils.stickerFile((1700000000000L + i) + ".webp", activity.identifier);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(new int[]{i == 0 ? Color.RED : Color.BLUE}, 1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        activity.refreshStickers(true);
        activity.findViewById(R.id.diy_finish_btn).performClick();
        File tray = AppUtils.stickerFile("tray_icon.png", activity.identifier);
        // The tray icon is written off the main thread, so this polls for the file for up to about
        // five seconds.
        for (int i = 0; i < 500 && !tray.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A red pixel inside the scaled tray proves it came from the first sticker, and the stored
        // pack lists that sticker first.
        assertEquals(Color.RED, BitmapFactory.decodeFile(tray.getPath()).getPixel(48, 48));
        assertEquals("1700000000000.webp", StickerLocalRepository.findByType("diy").get(0).getStickers().get(0).getImageFileName());
    }

    @Test
    public void aSavedPackIsStoredAndSentToWhatsAppThenMineOpens() throws Exception {
        // With WhatsApp installed, saving both stores the pack and starts the add request at once,
        // with no looper drain.
        open(3);
        activity.findViewById(R.id.diy_finish_btn).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(200, started.requestCode);
        Intent add = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.getAction());
        assertEquals(activity.identifier, add.getStringExtra("sticker_pack_id"));
        StickerPack stored = StickerLocalRepository.findByType("diy").get(0);
        assertEquals(activity.identifier, stored.getIdentifier());
        assertEquals(3, stored.getActualStickerCount());
        // The default name embeds getNextIdentifier("diy") - 1, the number the save just used.
        assertEquals(activity.getString(R.string.diy_sticker_pack_name, AppUtils.getNextIdentifier("diy") - 1), stored.getName());

        // On RESULT_OK the screen opens the mine screen without asking it to check the WhatsApp
        // install, and finishes. The saved pack has been counted once toward the free pack limit.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        Intent mine = shadowOf(activity).getNextStartedActivity();
        assertEquals(MineActivity.class.getName(), mine.getComponent().getClassName());
        assertFalse(mine.getBooleanExtra("check_whatsapp_installation", false));
        assertTrue(activity.isFinishing());
        assertEquals(1, AppPrefs.getInstance().prefs.getInt("lockable_diy_sticker_pack_count", 0));
    }

    @Test
    public void withoutWhatsAppASavedPackIsCountedAndMineOffersTheInstall() throws Exception {
        // No WhatsApp package is installed here, yet a pack is still saved and counted at the
        // moment of the click.
        openWithout(2);
        activity.findViewById(R.id.diy_finish_btn).performClick();
        assertEquals(1, AppPrefs.getInstance().prefs.getInt("lockable_diy_sticker_pack_count", 0));

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Answering the started request with RESULT_CANCELED still leads to the mine screen.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        Intent mine = shadowOf(activity).getNextStartedActivity();
        assertEquals(MineActivity.class.getName(), mine.getComponent().getClassName());
        // The splash has fetched the remote config before the mine screen loads its tag styles.
        RemoteConfigRepository.INSTANCE.fetch();
        shadowOf(Looper.getMainLooper()).idle();
        // Running the mine screen checks that it shows the WhatsApp promotion fragment.
        ActivityController<MineActivity> shown = Robolectric.buildActivity(MineActivity.class, mine).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown.get().getSupportFragmentManager().findFragmentByTag("whatsapp_promotion") != null);
        // Closed, so its lists stop loading on the packs changes of later tests.
        shown.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFreeLimitsComeFromRemoteConfig() throws Exception {
        // Free limits of 2 stickers per pack and 1 pack, together with one pack already counted in
        // the preferences, put the two-sticker pack at both limits.
        RemoteConfigRepository.remoteConfig.putFetchedValues(Map.of("free_diy_sticker_count_per_pack", "2", "free_diy_sticker_pack_count", "1"));
        RemoteConfigRepository.remoteConfig.activate();
        AppPrefs.getInstance().prefs.edit().putInt("lockable_diy_sticker_pack_count", 1).apply();
        open(2);
        // At the per-pack limit, adding a sticker opens the paywall instead of the maker.
        assertTrue(activity.isAtFreeLimit);
        // At the per-pack limit the add click goes to SubscriptionActivity instead of the entrance
        // picker.
        activity.diyStickerAdapter.listener.onAddClick();
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A pack saved past the free pack count is stored locked.
        activity.findViewById(R.id.diy_finish_btn).performClick();
        // Because the count already reaches the free pack limit, the saved pack gets lock type -1.
        assertEquals(-1, StickerLocalRepository.findByType("diy").get(0).getLockType());
    }

    @Test
    public void aNameOver128CharactersIsCutAndNotSaved() throws Exception {
        open(3);
        EditText name = activity.findViewById(R.id.sticker_pack_name_et);
        // This is a 129-character name of 'a's, made by replacing the NUL chars of a new char
        // array.
        name.setText(new String(new char[129]).replace('\0', 'a'));
        activity.findViewById(R.id.diy_finish_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The field is cut to 128 characters. Saving is refused: no pack is stored, no WhatsApp
        // request is started, and the name dialog is shown instead.
        assertEquals(128, name.getText().length());
        assertFalse(StickerLocalRepository.findByType("diy").stream().anyMatch(p -> p.getIdentifier().equals(activity.identifier)));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("sticker_pack_name") != null);
    }
}
