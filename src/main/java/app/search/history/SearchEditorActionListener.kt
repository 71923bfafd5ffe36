/*
 * Reacts to the keyboard search key: counts and logs each press, then for non-blank text sets
 * searchType to 1, opens results and calls postHotDelayed with the query.
 */
package app.search.history

import android.text.TextUtils
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import app.common.view.AppUtils
import app.search.SearchStats
import com.milavia.sticker.maker.search.SearchActivity
import com.image.`fun`.stickers.create.maker.R

class SearchEditorActionListener(private val activity: SearchActivity) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            ++SearchStats.clickCount
            AppUtils.logFallbackEvent("search", "keyboard_click")

            val etSearch = activity.findViewById<EditText>(R.id.etSearch)!!
            val keyword = etSearch.text.toString()
            // Blank input such as "  " stops here, though the press was already counted and
            // logged.
            if (TextUtils.isEmpty(keyword.trim())) return false
            activity.searchType = 1
            val query = activity.findViewById<EditText>(R.id.etSearch)!!.text.toString()
            SearchActivity.startSearchResult(activity, query)
            SearchActivity.postHotDelayed(activity, query)
        }
        // False is returned on every path, so the action is never reported as consumed.
        return false
    }
}
