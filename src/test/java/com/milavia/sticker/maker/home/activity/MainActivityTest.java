/*
 * Drives MainActivity under Robolectric: sign-in at start, the home tabs, the premium and
 * bottom-bar entries, the switch between home and explore, and the back-press exit dialog. Before
 * each test, a tag-style config with no tags is activated and loaded, so the feeds are not left
 * waiting on it. Most tests turn off the network first so the feed pages stay offline. After each
 * click that posts work to the main looper, the test idles the looper before it asserts.
 */
package com.milavia.sticker.maker.home.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import app.billing.BillingRepository;
import app.explore.ExploreFragment;
import app.home.resources.HomeFragment;
import app.network.api.NetworkConfig;
import app.remoteconfig.RemoteConfigRepository;
import app.sticker.DeviceIds;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.milavia.sticker.maker.avatar.activity.GenderPickerActivity;
import com.milavia.sticker.maker.data.repository.StyleConfigsRepository;
import com.milavia.sticker.maker.subscription.SubscriptionActivity;

import com.image.fun.stickers.create.maker.R;

import java.util.Map;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Home: its tabs, its premium entry, and leaving through the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Idling lets the dialog transaction run, so the fragment can be looked up by its "back_press"
     * tag; if no dialog was shown, the result is null.
     */
    private static DialogFragment pressBack(MainActivity main) {
        main.onBackPressed();
        shadowOf(getMainLooper()).idle();
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("back_press");
    }

    /**
     * The feeds wait for their tag styles, and an empty config is fetched again on every page; a
     * config without tags is loaded first, so no fetch is left halfway when a test ends.
     */
    @Before
    public void loadTagStyles() throws Exception {
        // Puts "{}" into the fetched values and activates it, so the fetch below and the tag
        // lookup both see an empty style config instead of a missing one.
        RemoteConfigRepository.remoteConfig.putFetchedValues(Map.of("style_configs", "{}"));
        RemoteConfigRepository.remoteConfig.activate();
        RemoteConfigRepository.INSTANCE.fetch();
        shadowOf(getMainLooper()).idle();
        // Blocks the test thread until getStickerTagConfig returns, passing 8000L as its first
        // argument, so the config is already loaded when the activity starts.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> StyleConfigsRepository.INSTANCE.getStickerTagConfig(8000L, continuation));
    }

    @Test
    public void startingSignsInAndTheUidBecomesTheDeviceId() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Idling the looper lets the sign-in started during setup finish before the user is read.
        shadowOf(getMainLooper()).idle();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals(uid, DeviceIds.getDeviceId());
        assertEquals(uid, NetworkConfig.deviceId);
    }

    @Test
    public void homeShowsItsTabsAndPremiumOpensTheSubscriptionScreen() {
        // No network: the feed pages show their offline hint instead of asking the server.
        Context context = ApplicationProvider.getApplicationContext();
        // With no active network info, the device counts as offline.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();

        TabLayout tabs = main.findViewById(R.id.homeTabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(main.getString(R.string.title_for_you), tabs.getTabAt(0).getText().toString());
        assertEquals(main.getString(R.string.title_trending), tabs.getTabAt(1).getText().toString());

        main.findViewById(R.id.premiumIcon).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());
        // Opening the paywall does not change the premium flag on the billing repository.
        assertFalse(BillingRepository.getInstance(context).isPremium);
    }

    @Test
    public void bottomBarOpensExploreAndTheAvatarFlow() {
        Context context = ApplicationProvider.getApplicationContext();
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.explore_entry).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof ExploreFragment);

        // Back from explore returns to HomeFragment without showing the exit dialog.
        main.onBackPressed();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof HomeFragment);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("back_press"));

        // The avatar entry starts GenderPickerActivity directly rather than swapping a fragment.
        main.findViewById(R.id.avatar_entry).performClick();
        assertEquals(GenderPickerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeShowsItsFeedAgainAfterEachTripToExplore() {
        Context context = ApplicationProvider.getApplicationContext();
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two round trips, so the home fragment is shown again more than once.
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.explore_entry).performClick();
            shadowOf(getMainLooper()).idle();
            main.findViewById(R.id.home_entry).performClick();
            shadowOf(getMainLooper()).idle();
        }
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        // The first page's view must be a child of the home view pager in the current layout,
        // which shows the page was reattached to it and not left on an older one.
        assertSame(main.findViewById(R.id.homeViewPager), home.fragments.get(0).requireView().getParent());
    }

    @Test
    public void backAsksThenLeavesOnYesOnly() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        DialogFragment dialog = pressBack(main);
        assertNotNull(dialog);
        // Cancel dismisses the dialog and keeps the activity; idling lets the fragment removal
        // commit before the tag lookup.
        dialog.getDialog().findViewById(R.id.cancel).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(main.isFinishing());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("back_press"));

        // A second back press opens a new dialog, and Yes finishes the activity.
        pressBack(main).getDialog().findViewById(R.id.yes).performClick();
        assertTrue(main.isFinishing());
    }
}
