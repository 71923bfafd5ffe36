/*
 * Runs the static sticker-pack store through a save and reload under Robolectric. Packs added
 * under a type are broadcast to listeners, read back from storage and then filtered by type. The
 * store and its listener list are static and shared by all tests, so the listener is removed in a
 * finally block and each check follows an explicit reload. The last test checks WhatsAppHelper's
 * install checks against Robolectric's package manager.
 */
package app.sticker.data.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import androidx.test.core.app.ApplicationProvider;

import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.data.model.Sticker;
import com.milavia.sticker.maker.data.model.StickerPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class)
public class StickerLocalRepositoryTest {
    /**
     * Holds one real sticker, which autoSupplement pads to three entries. Lock type -1 and the
     * added flag are not defaults, so reading them back proves they were stored.
     */
    private static StickerPack pack(String identifier) {
        StickerPack pack = new StickerPack(identifier, "Cats", "Sticker Maker", "tray.png", "/x/tray.png",
                "", "", "", "", "3", false);
        List<Sticker> stickers = new ArrayList<>();
        stickers.add(new Sticker("1700.webp", "/x/1700.webp", Arrays.asList("😀", "😺")));
        StickerPack.autoSupplement(stickers);
        pack.setStickers(stickers);
        pack.setLockType(-1);
        pack.setAddedToWhatsApp(true);
        return pack;
    }

    @Test
    public void packsAreSavedAndReadBackPerTypeThroughStickerPackParser() {
        Context context = ApplicationProvider.getApplicationContext();
        List<List<? extends StickerPack>> heard = new ArrayList<>();
        // Records every list the store broadcasts. After adds under two types the last list holds
        // both packs, so listeners get the whole store rather than one type.
        StickerLocalRepository.listeners.add(heard::add);
        try {
            StickerLocalRepository.addPack("diy", pack("diy1"));
            StickerLocalRepository.addPack("online", pack("online1"));
            assertEquals(2, heard.get(heard.size() - 1).size());
        } finally {
            // Runs even if the assertion fails, which keeps this collector out of later tests.
            StickerLocalRepository.listeners.clear();
        }

        // The checks below read what storage returns, not the objects just added.
        List<StickerPack> all = StickerLocalRepository.loadStickerPacks(context);
        assertEquals(2, all.size());
        List<StickerPack> diy = StickerLocalRepository.findByType("diy");
        assertEquals(1, diy.size());
        StickerPack read = diy.get(0);
        assertEquals("diy1", read.getIdentifier());
        assertEquals("3", read.getImageDataVersion());
        assertEquals(-1, read.getLockType());
        assertTrue(read.isAddedToWhatsApp());
        // The placeholders are stored too, but are not counted as the pack's own stickers.
        assertEquals(3, read.getStickers().size());
        assertEquals(1, read.getActualStickerCount());
        assertEquals(Arrays.asList("😀", "😺"), read.getStickers().get(0).getEmojis());

        // Removal takes only the identifier. Reloading before the checks shows the removal reached
        // storage and left the other type's pack alone.
        StickerLocalRepository.removePack("diy1");
        StickerLocalRepository.loadStickerPacks(context);
        assertTrue(StickerLocalRepository.findByType("diy").isEmpty());
        assertEquals(1, StickerLocalRepository.findByType("online").size());
    }

    @Test
    public void savingAPackWithAKnownIdentifierReplacesIt() {
        StickerLocalRepository.loadStickerPacks(ApplicationProvider.getApplicationContext());
        StickerLocalRepository.savePack("single", pack("c1"));
        StickerPack changed = pack("c1");
        changed.setImageDataVersion("4");
        // Saving again with the same identifier and type replaces the pack instead of adding one,
        // so one pack remains and it carries version "4".
        StickerLocalRepository.savePack("single", changed);
        List<StickerPack> single = StickerLocalRepository.findByType("single");
        assertEquals(1, single.size());
        assertEquals("4", single.get(0).getImageDataVersion());
    }

    @Test
    public void whatsAppCountsAsInstalledWithEitherApp() {
        Context context = ApplicationProvider.getApplicationContext();
        // Nothing is installed yet, so the general check fails.
        assertFalse(WhatsAppHelper.isWhatsAppInstalled(context.getPackageManager()));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp.w4b";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.enabled = true;
        // Only com.whatsapp.w4b is installed and enabled. The general check accepts it, but the
        // consumer check does not.
        shadowOf(context.getPackageManager()).installPackage(info);
        assertTrue(WhatsAppHelper.isWhatsAppInstalled(context.getPackageManager()));
        assertFalse(WhatsAppHelper.isConsumerAppInstalled(context.getPackageManager()));
        // No WhatsApp provider answers, so no pack counts as added.
        assertFalse(WhatsAppHelper.isWhitelisted(context, "diy1"));
    }
}
