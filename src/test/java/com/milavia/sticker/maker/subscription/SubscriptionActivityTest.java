/*
 * Drives the subscription screen under Robolectric with no billing service, so loading plans ends
 * with an empty list. The first test launches through the companion's startForResult from a plain
 * host activity. It reuses the captured intent with an added target_page extra, then checks
 * loading, the countdown, the buy toast and closing. The second test fills skuDetailsList by hand
 * and runs SkuListUpdater to bind two plan rows. It then lays out the list so that its view
 * holders exist, and checks text contrast against each row's background.
 */
package com.milavia.sticker.maker.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;

import com.image.fun.stickers.create.maker.R;
import com.milavia.sticker.maker.home.activity.MainActivity;

import java.time.Duration;
import java.util.Arrays;

import app.subscription.SkuListUpdater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Without a Play Store the paywall loads no plans, counts down, and buying offers nothing. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {
    @Test
    public void opensFromCallerShowsNoPlansAndReturnsToMain() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SubscriptionActivity.Companion.startForResult(SubscriptionActivity.companion, host, "home_vip_banner", null, null, 0, false, 48);
        // The host only records the start, so the intent is read back from its shadow instead of
        // being launched.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), started.getComponent().getClassName());
        // This extra leads the close below to MainActivity, as asserted at the end.
        started.putExtra("target_page", "main");

        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class, started).setup().get();
        View loading = activity.findViewById(R.id.loadingPB);
        // Each round sleeps 10 ms so work on other threads can post back, then idles the main
        // looper to run it. The loop stops after 200 rounds or once the spinner is no longer
        // visible.
        for (int i = 0; i < 200 && loading.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The test fails here if loading had not finished within the 200 rounds.
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.plansRV)).getAdapter().getItemCount());
        assertFalse(activity.billingRepository.isPremium);
        // Only looper time passes, so the countdown's posted ticks run without real waiting. For
        // example, a count from 24:00:00 would read 23:58:59 after 61 s, which matches the checks
        // below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("23", ((TextView) activity.findViewById(R.id.sub_timer_hour)).getText().toString());
        assertEquals("58", ((TextView) activity.findViewById(R.id.sub_timer_min)).getText().toString());

        // With no plans loaded, starting a purchase shows the connection error toast.
        activity.findViewById(R.id.startTV).performClick();
        assertEquals(activity.getString(R.string.connection_error_title), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.closeIV).performClick();
        assertTrue(activity.isFinishing());
        // An Activity's result code is RESULT_CANCELED unless set, so this holds whether or not
        // close sets it.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bothPlanRowsReadWhetherSelectedOrNot() throws Exception {
        // Built without extras, so no target_page is given.
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        for (int i = 0; i < 200 && activity.findViewById(R.id.loadingPB).getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The SkuDetails constructor parses the JSON and can throw JSONException, hence the throws
        // clause.
        activity.skuDetailsList = Arrays.asList(
                new SkuDetails("{\"productId\":\"app_full_sub_monthly\",\"type\":\"subs\",\"price\":\"$4.99\"}"),
                new SkuDetails("{\"productId\":\"app_full_sub_yearly\",\"type\":\"subs\",\"price\":\"$29.99\"}"));
        // Run directly on the test thread, so the adapter holds both entries before layout.
        new SkuListUpdater(activity).run();
        RecyclerView plans = activity.findViewById(R.id.plansRV);
        // Measure and layout make the RecyclerView create view holders.
        // findViewHolderForAdapterPosition returns null until then, and 1000 by 1000 leaves room
        // for both rows.
        plans.measure(0, 0);
        plans.layout(0, 0, 1000, 1000);

        int[] backgrounds = new int[2];
        for (int i = 0; i < 2; i++) {
            View row = plans.findViewHolderForAdapterPosition(i).itemView;
            // getCurrent gives the drawable for the row's present state, so a selected row and an
            // unselected row can yield different colours. The cast requires that drawable to be a
            // GradientDrawable.
            backgrounds[i] = ((GradientDrawable) row.getBackground().getCurrent()).getColor().getDefaultColor();
            for (int id : new int[]{R.id.planTitleTV, R.id.planPriceTV}) {
                // 4.5 is the WCAG AA minimum for normal text. ColorUtils.calculateContrast throws
                // if the background colour is not opaque.
                assertTrue(ColorUtils.calculateContrast(((TextView) row.findViewById(id)).getCurrentTextColor(), backgrounds[i]) >= 4.5);
            }
        }
        // Row 1 is the yearly entry, since rows follow the list order above.
        assertEquals("$29.99", ((TextView) plans.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.planPriceTV)).getText().toString());
        // The selected row stands apart from the other.
        assertNotEquals(backgrounds[0], backgrounds[1]);
    }
}
