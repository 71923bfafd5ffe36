/*
 * Coroutine body that reads the hot search keywords from the remote config value hot_keyword. That
 * value is a JSON array parsed into a list of KeyWord with HotKeyWordTypeToken. invoke builds a
 * new instance and runs invokeSuspend directly, since the body never suspends.
 */
package app.search.repository;

import com.milavia.sticker.maker.search.model.KeyWord;
import com.google.gson.GsonBuilder;

import app.remoteconfig.RemoteConfigRepository;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.milavia.sticker.maker.search.repository.SearchRepository$Companion$getHotKeyWord$2", f = "SearchRepository.kt", l = {}, m = "invokeSuspend")
public final class HotKeyWordLoader extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super java.util.ArrayList<KeyWord>>, Object> {

    public HotKeyWordLoader(Continuation completion) {
        super(2, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        try {
            // A missing value falls back to the empty string, which Gson parses to null rather
            // than an empty list.
            String s = RemoteConfigRepository.getString("hot_keyword", "");
            return new GsonBuilder().create().fromJson(s, new HotKeyWordTypeToken()
                .getType());
        } catch (Exception e) {
            // Malformed JSON or any other exception also gives null, so callers receive either a
            // list or null.
            return null;
        }
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super java.util.ArrayList<KeyWord>> completion) {
        // Constructs the instance directly instead of going through create; both give an instance
        // that holds only the completion.
        return (new HotKeyWordLoader(completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new HotKeyWordLoader(completion);
    }

}
