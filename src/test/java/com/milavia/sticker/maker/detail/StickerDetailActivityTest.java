/*
 * Robolectric tests of the sticker detail screen for an online pack. The helpers write a tray file
 * and three sticker files into the cache directory, then open the screen with a fake WhatsApp
 * package installed. They keep running the main looper until the screen starts WhatsApp for a
 * result. One test clicks add, answers RESULT_OK and checks that the sticker files and the stored
 * pack now sit under the identifier "online" plus the key. The other test opens a pack with lock
 * type 5, which the screen answers with its reward dialog, and checks that claiming the reward
 * unlocks the pack and then adds it.
 */
package com.milavia.sticker.maker.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.image.fun.stickers.create.maker.R;
import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.data.model.Sticker;
import com.milavia.sticker.maker.data.model.StickerPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.common.view.AppUtils;
import app.sticker.data.repository.StickerLocalRepository;
import app.ui.reward.DetailRewardDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class)
public class StickerDetailActivityTest {
    /**
     * Each of the four files holds its own name as bytes, and only the non-tray names become
     * stickers. So the pack has exactly three stickers (a, b, c), which is the adapter count
     * asserted later.
     */
    private static StickerPack pack(String key, int lockType) throws Exception {
        File dir = ApplicationProvider.getApplicationContext().getCacheDir();
        List<Sticker> stickers = new ArrayList<>();
        for (String name : new String[]{"tray.png", "a.webp", "b.webp", "c.webp"}) {
            File file = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(name.getBytes());
            }
            if (!name.startsWith("tray")) stickers.add(new Sticker(name, file.getPath(), Collections.singletonList("😀")));
        }
        // The identifier is left empty and the key is set below. The asserts expect the stored
        // identifier to be "online" plus the key, for example "cats" becomes "onlinecats".
        StickerPack pack = new StickerPack("", "Cats", "Sticker Maker", "tray.png", new File(dir, "tray.png").getPath(),
                "", "", "", "", "1", false);
        pack.setKey(key);
        pack.setStickers(stickers);
        pack.setLockType(lockType);
        return pack;
    }

    private static StickerDetailActivity open(StickerPack pack) {
        Context context = ApplicationProvider.getApplicationContext();
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // A fake com.whatsapp package is registered so the screen sees WhatsApp as installed when
        // it builds the add request.
        shadowOf(context.getPackageManager()).installPackage(whatsApp);
        Intent intent = new Intent(context, StickerDetailActivity.class)
                .putExtra("sticker_pack", pack).putExtra("source", "source_list");
        return Robolectric.buildActivity(StickerDetailActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the pack download has handed the pack to WhatsApp. */
    private static ShadowActivity.IntentForResult awaitWhatsApp(Activity activity) throws InterruptedException {
        // The pack download finishes off the main thread, so this polls up to 500 times with 10 ms
        // sleeps, about five seconds. Each pass drains the main looper. peek leaves the recorded
        // start in place, and the get below consumes it; if nothing was started, get returns null
        // and the caller fails on it.
        for (int i = 0; i < 500 && shadowOf(activity).peekNextStartedActivityForResult() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void addDownloadsThePackAndWhatsAppsAnswerMarksItAdded() throws Exception {
        StickerDetailActivity activity = open(pack("cats", 0));
        assertEquals("Cats", ((TextView) activity.findViewById(R.id.tvStickerName)).getText().toString());
        // Three cells: the tray image is not counted as a sticker.
        assertEquals(3, activity.adapter.getItemCount());

        activity.findViewById(R.id.rlAdd).performClick();
        ShadowActivity.IntentForResult started = awaitWhatsApp(activity);
        assertEquals(200, started.requestCode);
        // The started intent wraps the real WhatsApp ENABLE_STICKER_PACK intent in EXTRA_INTENT,
        // so the asserts read the inner one.
        Intent add = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.getAction());
        assertEquals("onlinecats", add.getStringExtra("sticker_pack_id"));
        // The download has copied the pack's stickers into the sticker directory of the new
        // identifier.
        assertTrue(AppUtils.stickerFile("b.webp", "onlinecats").isFile());

        // Only WhatsApp's RESULT_OK answer to request 200 makes the stored online pack show as
        // added.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        StickerPack stored = StickerLocalRepository.findByType("online").get(0);
        assertEquals("onlinecats", stored.getIdentifier());
        assertTrue(stored.isAddedToWhatsApp());
    }

    @Test
    public void aRewardLockedPackOpensTheRewardDialogAndTheRewardUnlocksAndAddsIt() throws Exception {
        StickerDetailActivity activity = open(pack("dogs", 5));
        // Draining the looper lets the dialog fragment, tagged "unlock", be committed before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        DetailRewardDialog dialog = (DetailRewardDialog) activity.getSupportFragmentManager().findFragmentByTag("unlock");
        assertEquals(activity.getString(R.string.reward_to_unlock), dialog.actionText.getText().toString());

        dialog.getDialog().findViewById(R.id.actionBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The unlock is checked only after the reward action is clicked, the dialog is dismissed
        // and the looper has run both steps; 8 is the unlocked type the stored pack must then
        // carry.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, StickerLocalRepository.findByType("online").get(0).getUnlockedType());
        // After unlocking, the same download-and-add path starts WhatsApp, this time for
        // "onlinedogs".
        Intent add = awaitWhatsApp(activity).intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("onlinedogs", add.getStringExtra("sticker_pack_id"));
    }
}
