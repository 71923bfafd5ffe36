/*
 * A Robolectric test opens settings, clicks the row at position 4 and starts the purchases screen
 * from the intent that settings started. It waits for the screen to finish loading, then checks
 * that the empty message shows and that the list and progress bar are gone.
 */
package com.milavia.sticker.maker.billing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.image.fun.stickers.create.maker.R;
import com.milavia.sticker.maker.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings opens the purchases screen; with no purchase owned, it ends on its empty message. */
@RunWith(RobolectricTestRunner.class)
public class PurchasesActivityTest {
    @Test
    public void listsNoPurchases() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RecyclerView rows = settings.findViewById(R.id.settingsRV);
        // Row 4 of the settings list is the one that opens the purchases screen.
        rows.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        PurchasesActivity activity = Robolectric.buildActivity(PurchasesActivity.class, started).setup().get();
        TextView message = activity.findViewById(R.id.messageTV);
        // Up to 200 rounds of idling the main looper and sleeping 10 ms, about two seconds, so
        // work done on other threads can post its result back; the asserts then run whether or not
        // the message appeared.
        for (int i = 0; i < 200 && message.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(activity.getString(R.string.empty_title), message.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.purchasesRV).getVisibility());
        // Once the empty message shows, the progress bar is hidden as well.
        assertEquals(View.GONE, activity.findViewById(R.id.loadingPB).getVisibility());
    }
}
