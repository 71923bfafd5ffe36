/*
 * Handles the search screen's bar buttons, with each instance bound to one action by its mode.
 * Back logs the accumulated SearchStats.clickCount, resets it and finishes. Search submits the
 * etSearch text, and clear empties that field. The activity must be a SearchActivity holding an
 * etSearch view.
 */
package app.search.history

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import app.common.view.AppUtils
import app.search.SearchStats
import com.milavia.sticker.maker.search.SearchActivity
import com.image.`fun`.stickers.create.maker.R

// mode 0: back, mode 1: search button, mode 2: clear input
class SearchBarClickListener(val mode: Int, val activity: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                AppUtils.logFallbackEvent("search", "back")
                val bundle = AppUtils.createDefaultBundle()
                bundle.putInt("count", SearchStats.clickCount)
                AppUtils.logAnalyticsEvent("search", "time", bundle)
                // Resetting after logging means each exit reports only the taps counted since the
                // last exit.
                SearchStats.clickCount = 0
                (activity as SearchActivity).finish()
            }
            1 -> {
                AppUtils.logFallbackEvent("search", "click")
                var word = (activity as SearchActivity).findViewById<EditText>(R.id.etSearch)!!.text.toString()
                // Whitespace-only input is ignored; for example "  " trims to empty and nothing
                // runs.
                if (!TextUtils.isEmpty(word.trim())) {
                    activity.searchType = 1
                    // The word is read again untrimmed, so surrounding spaces reach
                    // startSearchResult.
                    word = activity.findViewById<EditText>(R.id.etSearch)!!.text.toString()
                    activity.startSearchResult(word)
                    activity.postHotDelayed(word)
                }
            }
            2 -> {
                (activity as SearchActivity).findViewById<EditText>(R.id.etSearch)!!.setText("")
            }
            else -> throw NullPointerException()
        }
    }
}
