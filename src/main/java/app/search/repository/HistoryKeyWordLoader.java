/*
 * Coroutine body that reads the saved search history. It parses the JSON string stored under
 * HistoryKeyWord in the app preferences into a list of KeyWord, using HistoryKeyWordTypeToken to
 * keep the generic list type. invoke builds a fresh instance through create and runs invokeSuspend
 * at once, since the body never suspends.
 */
package app.search.repository;

import com.milavia.sticker.maker.search.model.KeyWord;
import com.google.gson.GsonBuilder;

import app.sticker.AppPrefs;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.milavia.sticker.maker.search.repository.SearchRepository$Companion$getHistoryKeyWord$2", f = "SearchRepository.kt", l = {}, m = "invokeSuspend")
public final class HistoryKeyWordLoader extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super java.util.ArrayList<KeyWord>>, Object> {

    public HistoryKeyWordLoader(Continuation completion) {
        super(2, completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super java.util.ArrayList<KeyWord>> completion) {
        return ((HistoryKeyWordLoader) (Continuation) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new HistoryKeyWordLoader(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure, before touching preferences.
        ResultKt.throwOnFailure(result);
        try {
            // When nothing is stored, the default empty string is parsed, and Gson gives null for
            // it rather than an empty list.
            return new GsonBuilder().create().fromJson(
                AppPrefs.getInstance().prefs.getString("HistoryKeyWord", ""), new HistoryKeyWordTypeToken().getType());
        } catch (Exception e) {
            // Malformed JSON or any other exception also yields null, so callers must handle null
            // as well as a list.
            return null;
        }
    }
}
