/*
 * Opens SettingsActivity, expects seven rows, and checks that row 0 shows the rate dialog tagged
 * "rate" and that row 3 opens the paywall with "settings" as its source_page extra.
 */
package com.milavia.sticker.maker.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.rate.dialog.RateUsDialog;
import com.image.fun.stickers.create.maker.R;
import com.milavia.sticker.maker.subscription.SubscriptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Test
    public void rowsOpenRateDialogAndPaywall() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.settingsRV);
        assertEquals(7, rows.getAdapter().getItemCount());

        // The dialog is added through a fragment transaction, so the looper is idled before the
        // tag lookup.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("rate") instanceof RateUsDialog);

        // The paywall is started as an activity, which shows up on the shadow at once without
        // idling.
        rows.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("settings", started.getStringExtra("source_page"));
    }
}
