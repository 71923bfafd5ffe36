/*
 * An interface for tab clicks by index, plus a shared date format in its companion.
 */
package app.util.text

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Hears a click on a tab by its index. Its companion holds the date format of the sticker
 * backend's upload times, which ParseUtils.parseDate reads.
 */
interface TabSelectListener {
    fun onTabClick(index: Int)

    companion object {
        // Locale.US keeps month numbers and digits fixed whatever the device locale is.
        @JvmField
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    }
}
