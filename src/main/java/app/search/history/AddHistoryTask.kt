package app.search.history

import androidx.lifecycle.lifecycleScope
import app.search.repository.saveHistoryKeyWords
import com.milavia.sticker.maker.search.SearchActivity
import com.`milavia`.sticker.maker.search.model.KeyWord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddHistoryTask(private val activity: SearchActivity, private val keyword: String) : Runnable {

	override fun run() {
		if (activity.isFinishing) return

		var dedupe = false
		val iterator = activity.historyWords.listIterator()
		while (iterator.hasNext()) {
			val word = iterator.next()
			// Only the first matching entry is removed.
			if (keyword == word.keyWord) {
				iterator.remove()
				dedupe = true
				break
			}
		}

		activity.historyWords.add(0, KeyWord(keyword, KeyWord.HISTORY))
		// A repeat keyword only moves to the front. A new one trims index 4, so 4 old entries plus
		// 1 new leaves 4.
		if (!dedupe && activity.historyWords.size > 4) {
			activity.historyWords.removeAt(4)
		}

		val hotWords = activity.hotWords
		val historyWords = activity.historyWords
		activity.updateKeyWords(hotWords, historyWords)
		// A copy of the list shown on screen is written on the IO dispatcher, so a later search
		// can change the shown list meanwhile.
		val savedWords = ArrayList(historyWords)
		activity.lifecycleScope.launch {
			withContext(context = Dispatchers.IO) { saveHistoryKeyWords(historyWords = savedWords) }
		}
	}
}
