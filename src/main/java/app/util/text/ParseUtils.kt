package app.util.text

import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Pattern

object ParseUtils {

    @JvmField
    val PERIOD_PATTERN: Pattern = Pattern.compile(
        "P(?:([-+]?[0-9]+)D)?",
        Pattern.CASE_INSENSITIVE
    )

    /**
     * Drops everything up to and including the last '/' and any query string.
     * Returns the current time in millis when the text is null or empty.
     *
     * @param text     Expression to process
     * @return Cleaned up text
     */
    @JvmStatic
    fun stripPathAndQuery(text: String?): String {
        if (text.isNullOrEmpty()) {
            return System.currentTimeMillis().toString()
        }

        var out: String = text
        // Everything up to the last '/' is cut, so "a/b/c?x=1" becomes "c".
        var pos = out.lastIndexOf('/')
        if (pos != -1) {
            out = out.substring(pos + 1)
        }

        // The query is searched after the cut, so a '?' before the last '/' goes with the path.
        pos = out.indexOf('?')
        if (pos != -1) {
            out = out.substring(0, pos)
        }

        return out
    }



    @JvmStatic
    fun parseDate(text: String, pattern: String?, mask: Int): Long {
        // Bit 1 of the mask selects the empty pattern, otherwise the given pattern is used
        val format = if ((mask and 1) != 0) {
            ""
        } else pattern
        if (text.isNotEmpty()) {
            try {
                // A null or empty pattern parses with the shared dateFormat as it stands; any other
                // pattern goes on a copy, so the shared one keeps its own.
                val parsed: Date? = if (format.isNullOrEmpty()) {
                    TabSelectListener.dateFormat.parse(text)
                } else {
                    val parser: SimpleDateFormat = (TabSelectListener.dateFormat.clone() as SimpleDateFormat).run {
                        applyPattern(format)
                        this
                    }
                    parser.parse(text)
                }
                // A parse failure or null result gives 0L, the same as empty input.
                val date = parsed ?: return 0L
                return date.time
            } catch (ignored: Throwable) {

            }
        }
        return 0L
    }
}
