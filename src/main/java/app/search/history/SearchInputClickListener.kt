/*
 * One shared listener with no state of its own; each tap on the search box adds one to
 * SearchStats.clickCount.
 */
package app.search.history

import android.view.View
import app.search.SearchStats

/** A tap on the search box counts toward the session's search-bar taps. */
object SearchInputClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        SearchStats.clickCount++
    }
}
