/*
 * Moves a search word to the front of the saved keyword history, loading and saving the list on
 * the IO dispatcher.
 */
package app.search.history

import app.search.repository.loadHistoryKeyWords
import app.search.repository.saveHistoryKeyWords
import androidx.lifecycle.lifecycleScope
import com.milavia.sticker.maker.search.activity.SearchResultActivity
import com.`milavia`.sticker.maker.search.model.KeyWord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.addHistory(
    activity: SearchResultActivity,
    tmpWord: String
) {
    // A null load is treated as an empty history.
    val loadData = async {
        withContext(Dispatchers.IO) {
            loadHistoryKeyWords()
        }
    }.await() ?: ArrayList()
    //如果历史数据中包含本次搜索记录，则移除
    var removeItem = false
    if (loadData.isNotEmpty()) {
        val iterator = loadData.listIterator()
        while (iterator.hasNext()) {
            if (tmpWord == iterator.next().keyWord) {
                iterator.remove()
                removeItem = true
                break
            }
        }
    }
    //新增数据并保存到历史
    loadData.add(0, KeyWord(tmpWord, KeyWord.HISTORY))
    //如果列表数据多于4条并且历史数据中没有包含本次搜索记录，移除第5条
    if (!removeItem && loadData.size > 4) {
        // Only one entry is dropped, so four saved words plus a new one become four again; a
        // repeated word was already removed above, leaving the size unchanged.
        loadData.removeAt(4)
    }
    // The save is launched in the activity's lifecycle scope, so this function returns without
    // waiting for it.
    activity.lifecycleScope.launch {
        withContext(Dispatchers.IO) {
            saveHistoryKeyWords(loadData)
        }
    }
}
