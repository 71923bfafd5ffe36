/*
 * Drives the sticker detail screen under Robolectric. A tap on a grid cell opens the detail
 * dialog, and its add button puts that sticker into the device's "single" collection pack and
 * starts an add request for a result. The result code then decides whether the sticker stays: OK
 * keeps it and a cancel takes it back out. One test also plays WhatsApp's side, listing and
 * opening the collection's files through StickerContentProvider, and another checks that a
 * reward-unlocked pack adds directly. Each test installs the com.whatsapp package first, and the
 * repository state it reads is static.
 */
package app.sticker.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.image.fun.stickers.create.maker.R;
import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.data.model.Sticker;
import com.milavia.sticker.maker.data.model.StickerPack;
import com.milavia.sticker.maker.data.repository.StickerContentProvider;
import com.milavia.sticker.maker.detail.StickerDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.common.view.AppUtils;
import app.sticker.data.repository.StickerLocalRepository;

@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class)
public class StickerDetailDialogTest {
    /**
     * Must equal the authority the provider is registered under, because it builds both the query
     * URI and the provider setup below.
     */
    private static final String AUTHORITY = "com.image.fun.stickers.create.maker.stickercontentprovider";

    private static Sticker sticker(String name) {
        return new Sticker(name, "https://cdn.example/" + name, Collections.singletonList("😀"));
    }

    @Test
    public void anAddedStickerGoesFirstIntoMyCollectionOfAtMostThirtyAndACancelTakesItOut() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(context.getPackageManager()).installPackage(whatsApp);
        // "My collection": the placeholder 1.webp, then 29 stickers; its tray icon is there already
        List<Sticker> kept = new ArrayList<>();
        kept.add(new Sticker("1.webp", AppUtils.diyAssetUrl(1), new ArrayList<>()));
        for (int i = 0; i < 29; i++) kept.add(sticker("s" + i + ".webp"));
        // The identifier "single1" is what the add request must carry later. Version "3" is what
        // the add bumps to "4".
        StickerPack collection = new StickerPack("single1", "My collection", "Sticker Maker", "single_tray_icon_new.png",
                "", "", "", "", "", "3", false);
        collection.setStickers(kept);
        StickerLocalRepository.addPack("single", collection);
        AppUtils.saveBitmap(android.graphics.Bitmap.createBitmap(96, 96, android.graphics.Bitmap.Config.ARGB_8888),
                AppUtils.stickerFile("single_tray_icon_new.png", "single"), android.graphics.Bitmap.CompressFormat.PNG, 50, false);

        // The browsed pack has no identifier and remote image URLs, and it is opened with the list
        // source.
        StickerPack online = new StickerPack("", "Cats", "Sticker Maker", "tray.png", "https://cdn.example/tray.png",
                "", "", "", "", "1", false);
        Sticker cat = sticker("cat.webp");
        online.setStickers(new ArrayList<>(List.of(cat, sticker("dog.webp"), sticker("cow.webp"))));
        Intent intent = new Intent(context, StickerDetailActivity.class)
                .putExtra("sticker_pack", online).putExtra("source", "source_list");
        StickerDetailActivity activity = Robolectric.buildActivity(StickerDetailActivity.class, intent).setup().get();
        ((RecyclerView) activity.findViewById(R.id.rvSticker)).getChildAt(0).performClick();
        // The cat cell was tapped first; this press on the dialog's add button starts the add, and
        // idling the main looper runs the work it posted.
        activity.dialogHelper.currentDialog.findView(R.id.rlAddSticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<Sticker> stickers = StickerLocalRepository.findByType("single").get(0).getStickers();
        // The collection held 1.webp and s0 to s28, thirty entries. After the add, cat comes
        // first, the placeholder is gone and s28 drops off the end, which leaves cat plus s0 to
        // s27, 29 entries.
        assertEquals(29, stickers.size());
        assertEquals("cat.webp", stickers.get(0).getImageFileName());
        assertEquals("s0.webp", stickers.get(1).getImageFileName());
        assertEquals("s27.webp", stickers.get(28).getImageFileName());
        // Changing the collection bumps its image data version from "3" to "4".
        assertEquals("4", StickerLocalRepository.findByType("single").get(0).getImageDataVersion());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The started activity wraps the add request in EXTRA_INTENT, and that request names the
        // collection, not the browsed pack.
        Intent add = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("single1", add.getStringExtra("sticker_pack_id"));

        // A cancel undoes only the new entry: cat leaves and s0 is first again. s28 does not come
        // back, and the dialog helper forgets the pack.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        stickers = StickerLocalRepository.findByType("single").get(0).getStickers();
        assertEquals(28, stickers.size());
        assertEquals("s0.webp", stickers.get(0).getImageFileName());
        assertFalse(stickers.contains(cat));
        assertSame(null, activity.dialogHelper.currentPack);
    }

    /** The detail screen of a pack of three stickers kept on this device, with WhatsApp installed. */
    private static StickerDetailActivity open(int lockType, int unlockedType) throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(context.getPackageManager()).installPackage(whatsApp);
        List<Sticker> stickers = new ArrayList<>();
        for (String name : new String[]{"cat.webp", "dog.webp", "cow.webp"}) {
            // Each file's bytes are its own name, so every file is non-empty and the provider
            // check can read at least one byte. The stickers' image URLs are these local paths.
            File file = new File(context.getCacheDir(), name);
            Files.write(file.toPath(), name.getBytes());
            stickers.add(new Sticker(name, file.getPath(), new ArrayList<>()));
        }
        StickerPack pack = new StickerPack("", "Cats", "Sticker Maker", "cat.webp", stickers.get(0).getImageUrl(), "", "", "", "", "1", false);
        pack.setStickers(stickers);
        // The caller supplies the lock and unlock types: open(0, 0) gives an unlocked pack and
        // open(5, 8) one already unlocked by a reward.
        pack.setLockType(lockType);
        pack.setUnlockedType(unlockedType);
        Intent intent = new Intent(context, StickerDetailActivity.class).putExtra("sticker_pack", pack).putExtra("source", "source_list");
        return Robolectric.buildActivity(StickerDetailActivity.class, intent).setup().get();
    }

    /** Taps the sticker at position in the pack's grid, then the dialog's add, and waits for the hand-off to WhatsApp. */
    private static ShadowActivity.IntentForResult add(StickerDetailActivity activity, int position) throws InterruptedException {
        ((RecyclerView) activity.findViewById(R.id.rvSticker)).getChildAt(position).performClick();
        activity.dialogHelper.currentDialog.findView(R.id.rlAddSticker).performClick();
        // The hand-off comes after background work, so this polls up to 500 times at 10 ms, about
        // five seconds. It idles the main looper on each turn so posted results get delivered.
        for (int i = 0; i < 500 && shadowOf(activity).peekNextStartedActivityForResult() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Taking the intent consumes it, so the next call waits for a new one.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void aCancelledAddLeavesDistinctFillInsAndWhatsAppOpensEveryFileOfMyCollection() throws Exception {
        StickerDetailActivity activity = open(0, 0);
        shadowOf(activity).receiveResult(add(activity, 0).intent, Activity.RESULT_OK, null);
        shadowOf(activity).receiveResult(add(activity, 1).intent, Activity.RESULT_CANCELED, null);
        List<String> names = new ArrayList<>();
        for (Sticker sticker : StickerLocalRepository.findByType("single").get(0).getStickers()) names.add(sticker.getImageFileName());
        // Cat was kept and dog's add was cancelled, so the collection holds cat and two fill-ins
        // with distinct names, 1.webp and 2.webp.
        assertEquals(List.of("cat.webp", "1.webp", "2.webp"), names);
        // the dialog stays open after the cancel, and a second try goes through
        shadowOf(activity).receiveResult(add(activity, 1).intent, Activity.RESULT_OK, null);
        // a failure with data but no validation error takes out only the sticker being added
        shadowOf(activity).receiveResult(add(activity, 2).intent, Activity.RESULT_CANCELED, new Intent());

        // WhatsApp lists the pack's files through the provider, then opens each one.
        String id = StickerLocalRepository.findByType("single").get(0).getIdentifier();
        // Registers the provider under AUTHORITY so the resolver below reaches it.
        Robolectric.setupContentProvider(StickerContentProvider.class, AUTHORITY);
        ContentResolver resolver = activity.getContentResolver();
        names.clear();
        try (Cursor rows = resolver.query(Uri.parse("content://" + AUTHORITY + "/stickers/" + id), null, null, null, null)) {
            while (rows.moveToNext()) names.add(rows.getString(rows.getColumnIndexOrThrow("sticker_file_name")));
        }
        // Dog, accepted on the second try, comes first, then cat, then one fill-in. Cow, whose add
        // failed, is gone.
        assertEquals(List.of("dog.webp", "cat.webp", "1.webp"), names);
        // The tray icon is opened by name through the same asset URI as the stickers.
        names.add("single_tray_icon_new.png");
        ExecutorService binder = Executors.newSingleThreadExecutor();
        for (String name : names) {
            // WhatsApp opens files off the main thread (left open: closing needs java.io opened to Robolectric)
            AssetFileDescriptor file = binder.submit(() -> resolver.openAssetFileDescriptor(StickerContentProvider.getStickerAssetUri(id, name), "r"))
                    .get(10, TimeUnit.SECONDS);
            // Each name must yield a descriptor whose file has at least one byte.
            assertNotNull(name, file);
            assertNotEquals(name, -1, new FileInputStream(file.getFileDescriptor()).read());
        }
        binder.shutdown();
    }

    @Test
    public void aStickerOfAPackUnlockedByARewardAddsInsteadOfShowingTheLockHint() throws Exception {
        // Lock type 5 with unlock type 8, the code the reward dialog reports, makes the add go
        // straight to a chooser, and no hint dialog is created.
        StickerDetailActivity activity = open(5, 8);
        assertEquals(Intent.ACTION_CHOOSER, add(activity, 0).intent.getAction());
        assertNull(activity.dialogHelper.hintDialog);
    }
}
