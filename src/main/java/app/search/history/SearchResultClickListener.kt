/*
 * Handles the search result screen's bar controls on a SearchResultActivity, with each instance
 * bound to one action by its mode. Back logs whether the results were empty and returns RESULT_OK.
 * Search re-runs the query from etSearch, and clear empties that field. A bar tap increments
 * SearchStats.clickCount, the shared counter that SearchBarClickListener reports and resets when
 * the search screen is left.
 */
package app.search.history

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.common.view.AppUtils
import app.search.SearchStats
import com.milavia.sticker.maker.search.activity.SearchResultActivity
import com.image.`fun`.stickers.create.maker.R

// mode 0: back, mode 1: search button, mode 2: clear input, mode 3: search bar tap
class SearchResultClickListener(val mode: Int, val activity: Any): View.OnClickListener {
    override fun onClick(view: View?) {
        // Any mode outside 0 to 3 throws on every click.
        when (mode) {
            0 -> {
                // The view model's noResults flag picks which back event is logged.
                val isNoResult = (activity as SearchResultActivity).viewModel.noResults
                if (!isNoResult)
                    AppUtils.logFallbackEvent("search", "result_back")
                else AppUtils.logFallbackEvent("search", "noresult_back")
                // RESULT_OK is set before finish so the launching screen receives it.
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
            1 -> {
                AppUtils.logFallbackEvent("search", "result_click")
                val editText = (activity as SearchResultActivity).findViewById<EditText>(R.id.etSearch)!!
                // The trimmed text is stored first only to test whether it is empty.
                activity.searchWord = editText.text.toString().trim()
                if (!TextUtils.isEmpty(activity.searchWord)) {
                    activity.hideKeyboard(activity.findViewById<EditText>(R.id.etSearch)!!)
                    activity.searchType = 1
                    // searchWord is then overwritten with the untrimmed text, so a query such as "
                    // cat " is searched with its spaces.
                    activity.searchWord = activity.findViewById<EditText>(R.id.etSearch)!!.text.toString()
                    activity.searchWord?.let {
                        SearchResultActivity.search(activity, it)
                        // Auto load-more is switched off and the list is scrolled to the top
                        // before loadDataAsync fetches the new word with searchType 1.
                        activity.stickerAdapter.loadMoreModule.isAutoLoadMore = false
                        activity.findViewById<RecyclerView>(R.id.rvStickers)!!.scrollToPosition(0)
                        activity.viewModel.loadDataAsync(it, activity.searchType)
                    }
                }
            }
            2 -> {
                (activity as SearchResultActivity).findViewById<EditText>(R.id.etSearch)!!.setText("")
            }
            3 -> {
                // Both outcomes count the tap; only the logged event name differs.
                val isNoResult = (activity as SearchResultActivity).viewModel.noResults
                if (isNoResult) {
                    SearchStats.clickCount++
                    AppUtils.logFallbackEvent("search", "noresult_bar")
                } else {
                    SearchStats.clickCount++
                    AppUtils.logFallbackEvent("search", "result_bar")
                }

            }
            else -> throw NullPointerException()
        }
    }
}
