/*
 * Handles taps on items of a keyword list on the search screen. The mode chosen at construction
 * decides which analytics event and search type apply. The tapped KeyWord's text is then passed to
 * the SearchActivity, which starts a result search and posts the same word delayed.
 */
package app.search.history

import android.view.View
import app.common.view.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.milavia.sticker.maker.search.SearchActivity
import com.`milavia`.sticker.maker.search.model.KeyWord

// mode 0: hot keyword list, mode 1: search history list
class KeywordClickListener(val mode: Int, val activity: Any) : OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // Any mode other than 0 or 1 throws on every tap.
            when (mode) {
                0 -> {
                    // The item at position is cast to KeyWord, so the adapter's data must hold
                    // KeyWord objects.
                    val item = adapter.data[position] as KeyWord
                    val bundle = AppUtils.createDefaultBundle()
                    bundle.putString("keyhot", item.keyWord)
                    AppUtils.logAnalyticsEvent("search", "hot_click", bundle)
                    // A null keyWord is still logged but starts no search.
                    item.keyWord?.let {
                        (activity as SearchActivity).searchType = 2
                        activity.startSearchResult(it)
                        activity.postHotDelayed(it)
                    }
                }
                1 -> {
                    val item = adapter.data[position] as KeyWord
                    val bundle = AppUtils.createDefaultBundle()
                    bundle.putString("keyhistory", item.keyWord)
                    AppUtils.logAnalyticsEvent("search", "history_click", bundle)
                    item.keyWord?.let {
                        (activity as SearchActivity).searchType = 1
                        activity.startSearchResult(it)
                        activity.postHotDelayed(it)
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }
