package com.milavia.sticker.maker.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.image.fun.stickers.create.maker.R;
import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.data.model.StickerPack;
import com.milavia.sticker.maker.mine.activity.MineActivity;
import com.milavia.sticker.maker.subscription.SubscriptionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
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
    private DiyStickerActivity activity;

    /** Opens a new DIY pack holding the given stickers and its tray icon. */
    private DiyStickerActivity open(int stickers) throws Exception {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).installPackage(whatsApp);
        Intent intent = DiyStickerActivity.intentFactory.createIntent(Robolectric.setupActivity(Activity.class), "diys_create_click");
        activity = Robolectric.buildActivity(DiyStickerActivity.class, intent).setup().get();
        for (int i = 0; i < stickers; i++) write(AppUtils.stickerFile(i + ".webp", activity.packDir));
        write(AppUtils.stickerFile("tray_icon.png", activity.packDir));
        activity.reloadStickers();
        return activity;
    }

    private static void write(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(file.getName().getBytes());
        }
    }

    @After
    public void tearDown() {
        if (activity != null) StickerLocalRepository.removePack(activity.packDir);
        RemoteConfigRepository.remoteConfig.putFetchedValues(Map.of("free_diy_sticker_count_per_pack", "30", "free_diy_sticker_pack_count", "30"));
        RemoteConfigRepository.remoteConfig.activate();
        AppPrefs.getInstance().prefs.edit().remove("lockable_diy_sticker_pack_count").apply();
    }

    @Test
    public void aSavedPackIsStoredAndSentToWhatsAppThenMineOpens() throws Exception {
        open(3);
        activity.findViewById(R.id.diy_finish_btn).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(200, started.requestCode);
        Intent add = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.getAction());
        assertEquals(activity.packDir, add.getStringExtra("sticker_pack_id"));
        StickerPack stored = StickerLocalRepository.findByType("diy").get(0);
        assertEquals(activity.packDir, stored.getIdentifier());
        assertEquals(3, stored.getActualStickerCount());
        assertEquals(activity.getString(R.string.diy_sticker_pack_name, AppUtils.getNextIdentifier("diy") - 1), stored.getName());

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(MineActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(1, AppPrefs.getInstance().prefs.getInt("lockable_diy_sticker_pack_count", 0));
    }

    @Test
    public void theFreeLimitsComeFromRemoteConfig() throws Exception {
        RemoteConfigRepository.remoteConfig.putFetchedValues(Map.of("free_diy_sticker_count_per_pack", "2", "free_diy_sticker_pack_count", "1"));
        RemoteConfigRepository.remoteConfig.activate();
        AppPrefs.getInstance().prefs.edit().putInt("lockable_diy_sticker_pack_count", 1).apply();
        open(2);
        // At the per-pack limit, adding a sticker opens the paywall instead of the maker.
        assertTrue(activity.limitReached);
        activity.findViewById(R.id.diy_pick_image_gallery_iv).performClick();
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A pack saved past the free pack count is stored locked.
        activity.findViewById(R.id.save_iv).performClick();
        assertEquals(-1, StickerLocalRepository.findByType("diy").get(0).getLockType());
    }

    @Test
    public void aNameOver128CharactersIsCutAndNotSaved() throws Exception {
        open(3);
        EditText name = activity.findViewById(R.id.sticker_pack_name_et);
        name.setText(new String(new char[129]).replace('\0', 'a'));
        activity.findViewById(R.id.save_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(128, name.getText().length());
        assertFalse(StickerLocalRepository.findByType("diy").stream().anyMatch(p -> p.getIdentifier().equals(activity.packDir)));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("sticker_pack_name") != null);
    }
}
