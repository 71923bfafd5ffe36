/*
 * Receives each page the view model loads, stops the loading views, and updates the list and the
 * load-more state.
 */
package app.search.history

import androidx.lifecycle.Observer
import com.milavia.sticker.maker.search.activity.SearchResultActivity

/** Shows a loaded page: a first page replaces the list, a further page is appended, an empty one ends load-more. */
class SearchResultObserver(private val activity: SearchResultActivity) : Observer<MutableList<Any>> {
    override fun onChanged(items: MutableList<Any>?) {
        activity.loadingViews.stop()
        val adapter = activity.stickerAdapter
        // The view model's isLoading flag picks the mode: true appends the page, anything else
        // replaces the list.
        if (activity.viewModel.isLoading.value == true) adapter.addData(items.orEmpty()) else adapter.setList(items)
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.isAutoLoadMore = true
        // loadMoreComplete after a non-empty page lets the next scroll to the end ask again.
        if (items.isNullOrEmpty()) adapter.loadMoreModule.loadMoreEnd() else adapter.loadMoreModule.loadMoreComplete()
    }
}
