/*
 * Loads one note category with a reward-locked note and a free note through remote config, then
 * opens the sticker picker. Tapping the locked note must keep the picker open behind a reward
 * dialog. Tapping the free note must return its download URL through StickerPickContract. The
 * @After step sets the config key back to an empty list so later tests see no notes.
 */
package com.milavia.sticker.maker.diy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.diy.pick.StickerPickContract;
import app.remoteconfig.RemoteConfigRepository;

import com.milavia.sticker.maker.FunApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class)
public class DiyPickStickerActivityTest {

    @After
    public void clearNotes() {
        RemoteConfigRepository.remoteConfig.putFetchedValues(Map.of("sticker_texts_list", ""));
        RemoteConfigRepository.remoteConfig.activate();
    }

    @Test
    public void aFreeNoteIsReturnedAndALockedOneAsksForTheRewardFirst() {
        // One category, so one tab. Its first note has watch_ads true and its second has no lock
        // flag.
        RemoteConfigRepository.remoteConfig.putFetchedValues(Map.of("sticker_texts_list",
                "{\"errorCode\":0,\"errorMsg\":\"\",\"data\":[{\"type\":\"love\",\"indicator_url\":\"https://cdn.example/love.png\","
                        + "\"text_stickers\":[{\"key\":\"a\",\"download_url\":\"https://cdn.example/locked.webp\",\"watch_ads\":true},"
                        + "{\"key\":\"b\",\"download_url\":\"https://cdn.example/free.webp\"}]}]}"));
        RemoteConfigRepository.remoteConfig.activate();
        DiyPickStickerActivity picker = Robolectric.buildActivity(DiyPickStickerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker makes one tab per category in the config.
        assertEquals(1, picker.mStickerPickTabLayout.getTabCount());
        RecyclerView page = (RecyclerView) picker.mStickerPickPager.getChildAt(0);

        // The locked note does not finish the picker; it shows the dialog tagged "rewardDialog".
        page.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isFinishing());
        assertNotNull(picker.getSupportFragmentManager().findFragmentByTag("rewardDialog"));

        // The free note at index 1 finishes with RESULT_OK and returns its own download URL, not
        // the locked one.
        page.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("https://cdn.example/free.webp", new StickerPickContract()
                .parseResult(shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent()));
    }
}
