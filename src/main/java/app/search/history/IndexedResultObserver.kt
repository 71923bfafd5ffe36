/*
 * One class observes two Boolean flags of the view model; which selects the branch.
 */
package app.search.history

import androidx.lifecycle.Observer
import com.image.`fun`.stickers.create.maker.R
import com.milavia.sticker.maker.search.activity.SearchResultActivity

// which 0: "no results" flag, which 1: "loading more" flag of the search view model
class IndexedResultObserver(val which: Int, val activity: SearchResultActivity) : Observer<Boolean> {
    override fun onChanged(value: Boolean?) {
        // For which 0, true stops loading and shows the connection-error hint, while false or null
        // hides the hint. For which 1, only false acts; true and null leave the views as they are.
        if (which == 0) {
            if (value == true) {
                activity.loadingViews.stop()
                activity.hintViews.show(R.drawable.no_wifi, R.string.connection_error_title_or_refresh, R.string.connection_error_detail_or_refresh)
            } else activity.hintViews.hide()
        } else if (value == false) {
            // A first-page load shows the full-screen loading state; a load-more shows the list's own.
            activity.hintViews.hide()
            activity.loadingViews.start()
        }
    }
}
