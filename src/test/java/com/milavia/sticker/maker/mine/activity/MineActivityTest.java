/*
 * Opens MineActivity on a locally added downloaded pack and checks the two pages of pack lists.
 * The first page lists the downloads and reloads them off the main thread. The second page's
 * "create new" control opens the DIY editor while free packs remain and the paywall once the count
 * reaches the quota. The pack and the quota pref are shared app state, so tearDown removes them,
 * and the activity is destroyed so it cannot react to later tests.
 */
package com.milavia.sticker.maker.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.image.fun.stickers.create.maker.R;
import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.data.model.StickerPack;
import com.milavia.sticker.maker.diy.DiyStickerActivity;
import com.milavia.sticker.maker.subscription.SubscriptionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import app.search.SearchServer;

import app.remoteconfig.RemoteConfigRepository;
import app.sticker.AppPrefs;
import app.sticker.data.repository.StickerLocalRepository;
import app.sticker.packlist.StickerPackListFragment;
import mine.MinePresenterImpl;

@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class)
public class MineActivityTest {
    @After
    public void tearDown() {
        // Removes the pack by its id, "onlinecats", not by the "online" key it was added under.
        StickerLocalRepository.removePack("onlinecats");
        AppPrefs.getInstance().prefs.edit().remove("lockable_diy_sticker_pack_count").apply();
    }

    @Test
    public void listsTheDownloadedPacksAndCreateNewOpensTheEditorOrThePaywall() throws Exception {
        StickerPack pack = new StickerPack("onlinecats", "Cats", "Sticker Maker", "tray.png", "", "", "", "", "", "1", false);
        pack.setStickers(new ArrayList<>());
        pack.setAddedToWhatsApp(true);
        // The pack is added before the activity starts, so the first load already includes it.
        StickerLocalRepository.addPack("online", pack);
        // The splash has fetched the remote config before the mine screen loads its tag styles.
        RemoteConfigRepository.INSTANCE.fetch();
        shadowOf(Looper.getMainLooper()).idle();

        ActivityController<MineActivity> controller = Robolectric.buildActivity(MineActivity.class).setup();
        MineActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        StickerPackListFragment downloads = (StickerPackListFragment) activity.fragments.get(0);
        // The list fills asynchronously, so the test waits until the adapter holds exactly the one
        // pack.
        SearchServer.idleUntil(() -> downloads.adapter.getItemCount() == 1);
        assertEquals("Cats", downloads.adapter.list.get(0).getName());

        // A slow lookup does not hold the main thread: the load returns while the packs are still being read.
        AtomicBoolean readDone = new AtomicBoolean();
        // The latch makes sure the background thread holds the repository's monitor before load()
        // runs.
        CountDownLatch held = new CountDownLatch(1);
        Thread slowRead = new Thread(() -> {
            // The lock is held for about a second, long enough that a load blocking on it would
            // still be waiting when the assertion runs.
            synchronized (StickerLocalRepository.INSTANCE) {
                held.countDown();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) {
                }
                readDone.set(true);
            }
        });
        slowRead.start();
        held.await();
        // Emptying the list first means the count can only get back to 1 through the reload below.
        downloads.adapter.list = new ArrayList<>();
        ((MinePresenterImpl) downloads.presenter).load();
        // load() has returned while the thread still holds the lock, so the read did not happen on
        // this thread.
        assertFalse(readDone.get());
        SearchServer.idleUntil(() -> downloads.adapter.getItemCount() == 1);

        ((ViewPager) activity.findViewById(R.id.mine_vp)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        StickerPackListFragment diys = (StickerPackListFragment) activity.fragments.get(1);
        diys.getView().findViewById(R.id.mine_more_view).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiyStickerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("diys_create_click", started.getStringExtra("source"));

        // With the free quota of DIY packs used, create new shows the paywall instead.
        AppPrefs.getInstance().prefs.edit().putInt("lockable_diy_sticker_pack_count",
                (int) RemoteConfigRepository.getLong("free_diy_sticker_pack_count", 30L)).apply();
        // The activity goes through pause and resume before the next click.
        controller.pause().resume();
        diys.getView().findViewById(R.id.mine_more_view).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), started.getComponent().getClassName());
        // Closed, so its lists stop loading on the packs changes of later tests.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
