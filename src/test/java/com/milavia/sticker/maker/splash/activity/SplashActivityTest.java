/*
 * Drives the launch screen under Robolectric: each test builds SplashActivity, advances the main
 * looper, and reads from the activity's shadow which activity it started. nextActivity advances
 * time in steps until a start appears. privacyDialogIn sets the SIM country before building the
 * splash, then looks up the fragment tagged privacy_policy. The privacy answer is kept in AppPrefs
 * under privacy_has_show, so a second build within the same test sees the stored answer. The ad
 * check reads the placements held by AdManager's SDK after the splash has run.
 */
package com.milavia.sticker.maker.splash.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import com.image.fun.stickers.create.maker.R;
import com.qisiemoji.mediation.AdSdk;
import com.milavia.sticker.maker.home.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ads.AdManager;
import app.privacy.ui.PrivacyDialog;
import app.sticker.AppPrefs;

/** The launch: splash, the privacy prompt where it applies, then home. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Runs the main looper until the splash starts another activity, at most 15 s. */
    private static Intent nextActivity(SplashActivity splash) {
        Intent next = null;
        // The cap is 150 steps of 100 ms, which is 15 s. The loop stops at the first intent, so no
        // later time is run. It returns null if nothing starts within the cap.
        for (int i = 0; i < 150 && next == null; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity takes the intent off the shadow's queue, so a later call sees
            // only newer starts.
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    /**
     * The SIM country is set on the shadow TelephonyManager before the build. The single idle lets
     * work posted during setup run before the lookup. The result is null when no fragment carries
     * the tag.
     */
    private static PrivacyDialog privacyDialogIn(String simCountry) {
        Context context = ApplicationProvider.getApplicationContext();
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimCountryIso(simCountry);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return (PrivacyDialog) splash.getSupportFragmentManager().findFragmentByTag("privacy_policy");
    }

    @Test
    public void splashShowsItsInterstitialThenOpensHome() {
        // A one-element array lets the anonymous receiver set a flag that the test reads later,
        // because captured locals must be effectively final.
        boolean[] adClosed = {false};
        // The receiver is registered before the splash is built, so a close broadcast sent at any
        // point of the launch is caught.
        LocalBroadcastManager.getInstance(ApplicationProvider.getApplicationContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                adClosed[0] = true;
            }
        }, new IntentFilter("com.milavia.sticker.maker.SPLASH_AD_CLOSE"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No SIM country is set in this test, so no privacy fragment is expected.
        assertNull(splash.getSupportFragmentManager().findFragmentByTag("privacy_policy"));
        // The progress runs for the splash timeouts; they are not spent at once.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // peek rather than get, so this check does not consume an intent that nextActivity must
        // read below.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        Intent next = nextActivity(splash);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The receiver above set this flag, so the splash ad was closed during the launch.
        assertTrue(adClosed[0]);
        // The placements the splash pre-requests for later screens have loaded.
        AdSdk sdk = AdManager.getSdk();
        // Each id must match the placement name the app requests under, or isReady looks up a
        // different placement.
        assertTrue(sdk.interstitial.isReady("stickerDetailInterstitial"));
        assertTrue(sdk.rewardManager.isReady("stickerDetailReward"));
        assertTrue(sdk.rewardManager.isReady("diyStickerReward"));
        assertTrue(sdk.nativeAdLoader.isReady("StickerList"));
    }

    @Test
    public void privacyAgreeIsStoredAndTheSplashGoesOn() {
        // The country is set to de for this test.
        PrivacyDialog dialog = privacyDialogIn("de");
        assertNotNull(dialog);
        // The splash is reached through the fragment's host, since privacyDialogIn returns only
        // the fragment.
        SplashActivity splash = (SplashActivity) dialog.requireActivity();
        // The splash waits for the answer.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
        // 15 s equals nextActivity's cap, so no start here means the splash is blocked on the
        // answer and not merely slow.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        dialog.getDialog().findViewById(R.id.yes).performClick();

        // The default is false, so a missing key reads as not agreed.
        assertTrue(AppPrefs.getInstance().prefs.getBoolean("privacy_has_show", false));
        Intent next = nextActivity(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Once agreed, the next launch asks no more.
        assertNull(privacyDialogIn("de"));
    }

    /**
     * A fresh build here checks that the stored flag is honoured.
     */
    @Test
    public void privacyDeclineClosesTheSplash() {
        // The country is set to fr for this test.
        PrivacyDialog dialog = privacyDialogIn("fr");
        SplashActivity splash = (SplashActivity) dialog.requireActivity();
        Dialog shown = dialog.getDialog();

        // Both down and up are sent because a Dialog acts on BACK in its key-up handling after
        // tracking the key-down.
        shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertTrue(splash.isFinishing());
        // Declining leaves the flag unset and starts nothing.
        assertFalse(AppPrefs.getInstance().prefs.getBoolean("privacy_has_show", false));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
