/*
 * A Robolectric test stores a one-sticker pack in StickerLocalRepository and sets up
 * StickerContentProvider under its authority. It then queries the provider through a
 * ContentResolver as WhatsApp would. It checks the metadata columns, the sticker rows, and the
 * empty cursor for an unknown pack. A second thread keeps handing the provider its pack list
 * through onPacksLoaded while 5000 queries run, and each query must still see all three sticker
 * rows.
 */
package com.milavia.sticker.maker.data.repository;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import app.sticker.data.repository.StickerLocalRepository;

import com.milavia.sticker.maker.data.model.Sticker;
import com.milavia.sticker.maker.data.model.StickerPack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WhatsApp reads the stored packs through the exported provider. */
@RunWith(RobolectricTestRunner.class)
public class StickerContentProviderTest {
    /**
     * Queries must use this authority, the one the provider is set up under below.
     */
    private static final String AUTHORITY = "com.image.fun.stickers.create.maker.stickercontentprovider";

    @Test
    public void whatsAppReadsPackMetadataAndStickers() throws Exception {
        // The pack's identifier is diy7; the metadata asserts below read back its name Cats,
        // publisher Sticker Maker, tray icon tray.png and image data version 2.
        StickerPack pack = new StickerPack("diy7", "Cats", "Sticker Maker", "tray.png", "/x/tray.png",
                "", "", "", "", "2", false);
        List<Sticker> stickers = new ArrayList<>();
        stickers.add(new Sticker("1700.webp", "/x/1700.webp", Arrays.asList("😀", "😺")));
        StickerPack.autoSupplement(stickers);
        pack.setStickers(stickers);
        // Stored before the provider is set up, so the provider's packs include diy7.
        StickerLocalRepository.addPack("diy", pack);
        StickerContentProvider provider = Robolectric.setupContentProvider(StickerContentProvider.class, AUTHORITY);
        ContentResolver resolver = ApplicationProvider.getApplicationContext().getContentResolver();

        // Metadata is looked up by pack identifier at /metadata/<identifier>.
        try (Cursor metadata = resolver.query(Uri.parse("content://" + AUTHORITY + "/metadata/diy7"), null, null, null, null)) {
            assertEquals(1, metadata.getCount());
            metadata.moveToFirst();
            assertEquals("Cats", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_name")));
            assertEquals("Sticker Maker", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_publisher")));
            assertEquals("tray.png", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_icon")));
            assertEquals("2", metadata.getString(metadata.getColumnIndexOrThrow("image_data_version")));
        }
        try (Cursor rows = resolver.query(Uri.parse("content://" + AUTHORITY + "/stickers/diy7"), null, null, null, null)) {
            // WhatsApp needs three stickers: the pack's own one and two bundled fill-ins.
            assertEquals(3, rows.getCount());
            rows.moveToFirst();
            assertEquals("1700.webp", rows.getString(rows.getColumnIndexOrThrow("sticker_file_name")));
        }
        // An unknown identifier yields a cursor with no rows, not an error.
        try (Cursor none = resolver.query(Uri.parse("content://" + AUTHORITY + "/metadata/unknown"), null, null, null, null)) {
            assertEquals(0, none.getCount());
        }
        // Packs loaded again on another thread never leave a query an empty or half-filled list.
        List<StickerPack> packs = new ArrayList<>(provider.stickerPacks);
        AtomicBoolean querying = new AtomicBoolean(true);
        // The thread reloads the packs in a tight loop until the flag is cleared.
        Thread loads = new Thread(() -> { while (querying.get()) provider.onPacksLoaded(packs); });
        loads.start();
        try {
            // 5000 queries give the reloading thread many chances to run in the middle of one.
            for (int i = 0; i < 5000; i++) {
                try (Cursor rows = resolver.query(Uri.parse("content://" + AUTHORITY + "/stickers/diy7"), null, null, null, null)) {
                    assertEquals(3, rows.getCount());
                }
            }
        } finally {
            // Done in finally so the thread stops and is joined even when an assertion fails.
            querying.set(false);
            loads.join();
        }
        // Removed so later tests do not find diy7 stored.
        StickerLocalRepository.removePack("diy7");
    }
}
