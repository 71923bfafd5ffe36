/*
 * Empties the history list and redraws the keywords at once, then clears storage in a coroutine of
 * the activity's lifecycle scope, which is cancelled if the activity is destroyed first.
 */
package app.search.history

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.milavia.sticker.maker.search.SearchActivity
import kotlinx.coroutines.launch

/** Clears the search history, on screen and in storage. */
class SearchDeleteClickListener(private val activity: SearchActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.historyWords.clear()
        activity.updateKeyWords(activity.hotWords, activity.historyWords)
        activity.lifecycleScope.launch { ClearHistoryJob(activity).run() }
    }
}
