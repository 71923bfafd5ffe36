/*
 * Loads the saved history keywords on the IO dispatcher and returns that list to the suspended
 * caller.
 */
package app.search.history

import app.search.repository.loadHistoryKeyWords
import com.`milavia`.sticker.maker.search.model.KeyWord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FetchHistoryJob {

	suspend fun run(): ArrayList<KeyWord> = withContext(context = Dispatchers.IO) { loadHistoryKeyWords() }
}
