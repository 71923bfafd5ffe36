/*
 * A Robolectric test of the gender picker: the create button stays disabled until a gender is
 * picked. Clicking male stores 1 under avatar_gender in AppPrefs and selects that view. With no
 * subscription, the create button then opens the subscription screen, tagged with source_page
 * avatar_create_popup.
 */
package com.milavia.sticker.maker.avatar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.image.fun.stickers.create.maker.R;
import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.subscription.SubscriptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.sticker.AppPrefs;

@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class)
public class GenderPickerActivityTest {
    @Test
    public void pickingMaleSavesItAndNextOpensThePaywallForAFreeUser() {
        GenderPickerActivity activity = Robolectric.buildActivity(GenderPickerActivity.class).setup().get();
        // Nothing has been picked yet, so create is disabled.
        assertFalse(activity.findViewById(R.id.createBtn).isEnabled());

        activity.findViewById(R.id.maleTV).performClick();
        // Male is stored as 1; the default 0 passed here would show that nothing was saved.
        assertEquals(1, AppPrefs.getInstance().prefs.getInt("avatar_gender", 0));
        assertTrue(activity.findViewById(R.id.maleTV).isSelected());
        assertTrue(activity.findViewById(R.id.createBtn).isEnabled());

        // A free user is sent to the paywall, not on to the next avatar step.
        activity.findViewById(R.id.createBtn).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("avatar_create_popup", started.getStringExtra("source_page"));
    }
}
