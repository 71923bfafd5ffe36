/*
 * Asks for the page after viewModel.currentPage with the stored word and type; for example, page 2
 * shown asks for page 3. With no word it does nothing.
 */
package app.search.history

import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.milavia.sticker.maker.search.activity.SearchResultActivity

/** Loads the next result page of the current word. */
class ResultLoadMoreListener(private val activity: SearchResultActivity) : OnLoadMoreListener {
    override fun onLoadMore() {
        activity.searchWord?.let {
            activity.viewModel.loadDataAsync(it, activity.searchType, activity.viewModel.currentPage + 1, true)
        }
    }
}
