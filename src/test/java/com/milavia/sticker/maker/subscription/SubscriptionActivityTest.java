package com.milavia.sticker.maker.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.image.fun.stickers.create.maker.R;
import com.milavia.sticker.maker.home.activity.MainActivity;

import java.time.Duration;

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
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), started.getComponent().getClassName());
        started.putExtra("target_page", "main");

        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class, started).setup().get();
        View loading = activity.findViewById(R.id.loadingPB);
        for (int i = 0; i < 200 && loading.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.plansRV)).getAdapter().getItemCount());
        assertFalse(activity.billingRepository.isPremium);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("23", ((TextView) activity.findViewById(R.id.sub_timer_hour)).getText().toString());
        assertEquals("58", ((TextView) activity.findViewById(R.id.sub_timer_min)).getText().toString());

        activity.findViewById(R.id.startTV).performClick();
        assertEquals(activity.getString(R.string.connection_error_title), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.closeIV).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
