/*
 * Tests the rating dialog hosted in the settings activity. Picking five stars and pressing the
 * button stores the rating and the version code, stops further prompts and starts an intent for
 * the com.android.vending package. After one second the dialog turns into a thank-you view, whose
 * button then starts an ACTION_SENDTO intent. A second test checks that the helper keeps the tag,
 * log suffix and show type passed to it.
 */
package app.rate.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.sticker.AppPrefs;
import com.image.fun.stickers.create.maker.R;
import com.milavia.sticker.maker.settings.SettingsActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateUsDialogTest {
    @Test
    public void fiveStarsAreStoredOpenThePlayStoreThenOfferFeedback() {
        SettingsActivity host = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Prompting is allowed at the start, and must be refused once a five-star rating is
        // stored.
        assertTrue(RateUsDialog.companion.shouldPromptRate());
        RateUsDialog.companion.show(host.getSupportFragmentManager(), "rate", null, -1);
        shadowOf(Looper.getMainLooper()).idle();
        RateUsDialog dialog = (RateUsDialog) host.getSupportFragmentManager().findFragmentByTag("rate");
        // The button stays disabled until a star is picked.
        assertFalse(dialog.ctaView.isEnabled());

        // Index 4 is the fifth star, the five-star choice.
        dialog.starViews[4].performClick();
        dialog.ctaView.performClick();
        assertTrue(AppPrefs.getInstance().prefs.getBoolean("rated_five_star", false));
        assertEquals(386, AppPrefs.getInstance().prefs.getInt("rated_version_code", 0));
        assertFalse(RateUsDialog.companion.shouldPromptRate());
        Intent store = shadowOf(host).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());

        // The switch to the feedback view is posted with a delay; advancing the looper one second
        // lets it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, dialog.starViews[0].getVisibility());
        assertEquals(host.getString(R.string.rate_thanks), dialog.titleView.getText().toString());
        dialog.ctaView.performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(host).getNextStartedActivity().getAction());
    }

    @Test
    public void theDefaultHelperKeepsTheTagAndSuffixItIsGiven() {
        SettingsActivity host = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RateUsDialog.Companion.showWithDefaults(RateUsDialog.companion, host.getSupportFragmentManager(), "rate_diy", "_diy", 4353, 0);
        shadowOf(Looper.getMainLooper()).idle();
        RateUsDialog dialog = (RateUsDialog) host.getSupportFragmentManager().findFragmentByTag("rate_diy");
        assertEquals("_diy", dialog.logSuffix);
        assertEquals(4353, dialog.showType);
    }
}
