/*
 * Runs a new search from the result screen when the keyboard's search action fires. It counts the
 * tap, rejects blank text, hides the keyboard and asks the view model for the first page. The word
 * and type it leaves on the activity are what ResultLoadMoreListener reuses for later pages.
 */
package app.search.history

import android.text.TextUtils
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.view.AppUtils
import app.search.SearchStats
import com.milavia.sticker.maker.search.activity.SearchResultActivity
import com.image.`fun`.stickers.create.maker.R

class ResultEditorActionListener(private val activity: SearchResultActivity) :
    TextView.OnEditorActionListener {

    /**
     * Always returns false, so the keyboard's default action handling still runs.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Other editor actions, such as done or next, are ignored.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Counted and logged before the empty check, so blank submits are recorded too.
            ++SearchStats.clickCount
            AppUtils.logFallbackEvent("search", "keyboard_click")
            // The trimmed text is used only to reject blank input.
            activity.searchWord = activity.findViewById<EditText>(R.id.etSearch)!!.text.toString().trim()
            // A blank word returns early, so the keyboard stays open and the old results stay on
            // screen.
            if (TextUtils.isEmpty(activity.searchWord)) {
                return false
            } else {
                activity.hideKeyboard(activity.findViewById<EditText>(R.id.etSearch)!!)
                // Type 1 is kept on the activity so that later pages ask for the same type.
                activity.searchType = 1
                // Re-reads the field untrimmed, so the search runs with any spaces as typed.
                activity.searchWord = activity.findViewById<EditText>(R.id.etSearch)!!.text.toString()
                activity.searchWord?.let {
                    // SearchResultObserver turns load-more back on once the new page arrives.
                    SearchResultActivity.search(activity, it)
                    // Load-more is turned off and the list reset to the top before new results
                    // load.
                    activity.stickerAdapter.loadMoreModule.isEnableLoadMore = false
                    activity.findViewById<RecyclerView>(R.id.rvStickers)!!.scrollToPosition(0)
                    //加载数据
                    activity.viewModel.loadDataAsync(
                        it,
                        activity.searchType
                    )
                }
            }
        }
        return false
    }

}
