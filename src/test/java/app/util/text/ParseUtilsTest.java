/*
 * Checks ParseUtils.parseDate against SimpleDateFormat with Locale.US in the default time zone.
 */
package app.util.text;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Dates parse with the pattern the caller gives, else with the backend's upload-time pattern. */
public class ParseUtilsTest {
    @Test
    public void aDateParsesWithTheGivenPatternAndUploadTimesStillParseAfterwards() throws Exception {
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse("05/03/2024").getTime(),
                ParseUtils.parseDate("05/03/2024", "dd/MM/yyyy", 0));
        // With a null pattern the call falls back to yyyy-MM-dd HH:mm:ss, even after a call that
        // used another pattern, so the earlier pattern is not kept.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2024-03-05 10:00:00").getTime(),
                ParseUtils.parseDate("2024-03-05 10:00:00", null, 1));
    }
}
