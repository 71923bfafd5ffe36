/*
 * Writes the activity's current history word list through saveHistoryKeyWords on the IO
 * dispatcher, suspending the caller until that write returns.
 */
package app.search.history

import app.search.repository.saveHistoryKeyWords
import com.milavia.sticker.maker.search.SearchActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ClearHistoryJob(private val activity: SearchActivity) {

	suspend fun run() {
		val historyWords = activity.historyWords
		withContext(context = Dispatchers.IO) { saveHistoryKeyWords(historyWords = historyWords) }
	}
}
