/*
 * Starts the hot and history keyword loads in parallel in the given scope and hands both lists to
 * the activity once each has finished.
 */
package app.search.history

import com.milavia.sticker.maker.search.SearchActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class FetchJob(private val activity: SearchActivity) {

	suspend fun run(scope: CoroutineScope) {
		val hotWordsDeferred = scope.async { FetchHotJob().run() }
		val historyWordsDeferred = scope.async { FetchHistoryJob().run() }
		val hotWords = hotWordsDeferred.await()
		val historyWords = historyWordsDeferred.await()
		activity.updateKeyWords(hotWords, historyWords)
	}
}
