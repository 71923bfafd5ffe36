/*
 * Re-emits the caught Throwable as an Observable that fails at once, so the subscriber's onError
 * gets the original error unchanged.
 */
package app.net.function

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/** onErrorResumeNext step: hands a failed request on to the subscriber's onError. */
class ErrorFunction<T> : Function<Throwable, ObservableSource<T>> {
    override fun apply(error: Throwable): ObservableSource<T> = Observable.error(error)
}
