package app.sticker.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.image.fun.stickers.create.maker.R;
import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.data.model.Sticker;
import com.milavia.sticker.maker.data.model.StickerPack;
import com.milavia.sticker.maker.detail.StickerDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.common.view.AppUtils;
import app.sticker.data.repository.StickerLocalRepository;

@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class)
public class StickerDetailDialogTest {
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
        StickerPack collection = new StickerPack("single1", "My collection", "Sticker Maker", "single_tray_icon_new.png",
                "", "", "", "", "", "3", false);
        collection.setStickers(kept);
        StickerLocalRepository.addPack("single", collection);
        AppUtils.saveBitmap(android.graphics.Bitmap.createBitmap(96, 96, android.graphics.Bitmap.Config.ARGB_8888),
                AppUtils.stickerFile("single_tray_icon_new.png", "single"), android.graphics.Bitmap.CompressFormat.PNG, 50, false);

        StickerPack online = new StickerPack("", "Cats", "Sticker Maker", "tray.png", "https://cdn.example/tray.png",
                "", "", "", "", "1", false);
        Sticker cat = sticker("cat.webp");
        online.setStickers(new ArrayList<>(List.of(cat, sticker("dog.webp"), sticker("cow.webp"))));
        Intent intent = new Intent(context, StickerDetailActivity.class)
                .putExtra("sticker_pack", online).putExtra("source", "source_list");
        StickerDetailActivity activity = Robolectric.buildActivity(StickerDetailActivity.class, intent).setup().get();
        ((RecyclerView) activity.findViewById(R.id.rvSticker)).getChildAt(0).performClick();
        activity.dialogHelper.currentDialog.findView(R.id.rlAddSticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<Sticker> stickers = StickerLocalRepository.findByType("single").get(0).getStickers();
        assertEquals(29, stickers.size());
        assertEquals("cat.webp", stickers.get(0).getImageFileName());
        assertEquals("s0.webp", stickers.get(1).getImageFileName());
        assertEquals("s27.webp", stickers.get(28).getImageFileName());
        assertEquals("4", StickerLocalRepository.findByType("single").get(0).getImageDataVersion());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent add = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("single1", add.getStringExtra("sticker_pack_id"));

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        stickers = StickerLocalRepository.findByType("single").get(0).getStickers();
        assertEquals(28, stickers.size());
        assertEquals("s0.webp", stickers.get(0).getImageFileName());
        assertFalse(stickers.contains(cat));
        assertSame(null, activity.dialogHelper.currentPack);
    }
}
