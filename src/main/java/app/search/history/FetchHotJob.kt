/*
 * Loads hot keywords on the Default dispatcher, not IO, and hands the resulting list back to the
 * caller.
 */
package app.search.history

import app.search.repository.loadHotKeyWords
import com.`milavia`.sticker.maker.search.model.KeyWord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FetchHotJob {

	suspend fun run(): ArrayList<KeyWord> = withContext(context = Dispatchers.Default) { loadHotKeyWords() }
}
