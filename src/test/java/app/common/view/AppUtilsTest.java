/*
 * Checks AppUtils event naming against the events that the FirebaseAnalytics test instance
 * records, and the counter behind generated pack identifiers.
 */
package app.common.view;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.milavia.sticker.maker.FunApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class)
public class AppUtilsTest {
    private static String lastEvent() {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(FunApplication.context);
        // Returns the name, the pair's first element, of the most recently recorded event.
        return analytics.events.get(analytics.events.size() - 1).first;
    }

    @Test
    public void eventNamesStartWithALetterAndUseUnderscores() {
        AppUtils.logEvent("1x", "a-b/c");
        // A leading digit gets an e_ prefix, and '-' and '/' become underscores, so "1x" with
        // "a-b/c" gives e_1x_a_b_c.
        assertEquals("e_1x_a_b_c", lastEvent());
        AppUtils.logAction("detail", "show");
        // logAction joins its two parts with an underscore.
        assertEquals("detail_show", lastEvent());
        Bundle params = FirebaseAnalytics.getInstance(FunApplication.context).events
                .get(FirebaseAnalytics.getInstance(FunApplication.context).events.size() - 1).second;
        // No WhatsApp and neither keyboard installed.
        assertEquals("{0,0}", params.getString("target_status"));
    }

    @Test
    public void packIdentifiersShareAPrefixAndCountUp() {
        String first = AppUtils.getIdentifier("diy", null);
        String second = AppUtils.getIdentifier("diy", null);
        // The second diy id is the first with its last character changed to 2, so the counter goes
        // 1, then 2, within this run.
        assertEquals(first.substring(0, first.length() - 1) + "2", second);
        // With a key given, the id is the prefix followed by the key, with no counter.
        assertEquals("avatarkey7", AppUtils.getIdentifier("avatar", "key7"));
    }
}
