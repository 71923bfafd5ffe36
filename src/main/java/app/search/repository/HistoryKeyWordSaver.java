/*
 * Coroutine body that persists the search history list under the HistoryKeyWord preference key,
 * the same key HistoryKeyWordLoader reads. The list given to the constructor is kept in words and
 * is passed into each new instance made by create, so invoke saves that same list. Writes go
 * through apply, so they are queued and written asynchronously rather than before the method
 * returns.
 */
package app.search.repository;

import app.sticker.AppPrefs;

import app.avatar.data.JsonHolder;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.milavia.sticker.maker.search.repository.SearchRepository$Companion$saveHistoryWords$2", f = "SearchRepository.kt", l = {}, m = "invokeSuspend")
public final class HistoryKeyWordSaver extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public HistoryKeyWordSaver(java.util.ArrayList words, Continuation completion) {
        super(2, completion);
        this.words = words;
    }

    public final java.util.ArrayList words;

    @Override
    public final Object invokeSuspend(Object result) {
                ResultKt.throwOnFailure(result);
                // an empty history removes the stored entry instead of saving "[]"
                if (words == null || words.isEmpty()) {
                    AppPrefs.getInstance().prefs.edit().remove("HistoryKeyWord").apply();
                } else {
                    // Serializes with the shared JsonHolder Gson instance, while the loader parses
                    // with a new default Gson, so both must produce and accept the same KeyWord
                    // JSON shape.
                    AppPrefs.getInstance().prefs.edit().putString("HistoryKeyWord", JsonHolder.gson.toJson(words)).apply();
                }
                return Unit.INSTANCE;
            }

            @Override
            public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
                return ((HistoryKeyWordSaver) (Continuation) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
            }

            @Override
            public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                // Passing words along matters: an instance with null words would remove the stored
                // history instead of saving it.
                return (Continuation<Unit>) (Continuation) new HistoryKeyWordSaver(words, completion);
            }
}
