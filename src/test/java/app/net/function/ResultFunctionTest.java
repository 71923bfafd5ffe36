/*
 * Runs reply envelopes through ResultFunction and ErrorFunction as an RxJava chain: code 0 passes
 * its data on as the only value, while code 1002 with null data ends in an IOException that
 * carries the envelope's message.
 */
package app.net.function;

import com.kika.network.bean.Result;

import org.junit.Test;

import java.io.IOException;

import io.reactivex.Observable;

/** The reply envelope gives its data, or an error with its message when there is none. */
public class ResultFunctionTest {
    @Test
    public void theEnvelopeGivesItsDataOrItsErrorMessage() {
        Observable.just(new Result<>(0, "ok", "data")).map(new ResultFunction<String>())
                .onErrorResumeNext(new ErrorFunction<String>()).test().assertValue("data");
        Observable.just(new Result<String>(1002, "bad sign", null)).map(new ResultFunction<String>())
                .onErrorResumeNext(new ErrorFunction<String>()).test()
                .assertError(e -> e instanceof IOException && "bad sign".equals(e.getMessage()));
    }
}
