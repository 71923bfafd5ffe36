package com.milavia.sticker.maker.home.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.DialogFragment;

import com.image.fun.stickers.create.maker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Leaving home goes through the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static DialogFragment pressBack(MainActivity main) {
        main.onBackPressed();
        shadowOf(getMainLooper()).idle();
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("back_press");
    }

    @Test
    public void backAsksThenLeavesOnYesOnly() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        DialogFragment dialog = pressBack(main);
        assertNotNull(dialog);
        dialog.getDialog().findViewById(R.id.cancel).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(main.isFinishing());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("back_press"));

        pressBack(main).getDialog().findViewById(R.id.yes).performClick();
        assertTrue(main.isFinishing());
    }
}
