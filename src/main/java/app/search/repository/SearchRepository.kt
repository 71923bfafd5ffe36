/*
 * Suspend entry points that load the history or hot keywords and save the history. Each runs its
 * loader or saver as the block of coroutineScope, so the call returns only when that work and its
 * children are done, and any failure is rethrown to the caller.
 */
@file:Suppress("UNCHECKED_CAST")

package app.search.repository

import com.milavia.sticker.maker.search.model.KeyWord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

// The bodies are the coroutine classes beside this file; each gives null when nothing is stored.
suspend fun loadHistoryKeyWords(): ArrayList<KeyWord> =
    coroutineScope(HistoryKeyWordLoader(null) as suspend CoroutineScope.() -> ArrayList<KeyWord>)

suspend fun loadHotKeyWords(): ArrayList<KeyWord> =
    coroutineScope(HotKeyWordLoader(null) as suspend CoroutineScope.() -> ArrayList<KeyWord>)

suspend fun saveHistoryKeyWords(historyWords: ArrayList<KeyWord>) =
    coroutineScope(HistoryKeyWordSaver(historyWords, null) as suspend CoroutineScope.() -> Unit)
