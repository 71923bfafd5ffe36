/*
 * Maps each reply to its data. A null data throws an IOException whose message is errorMsg or,
 * when that is null too, text such as "errorCode 500".
 */
package app.net.function

import com.kika.network.bean.Result
import io.reactivex.functions.Function
import java.io.IOException

/** Unwraps the reply envelope; a reply without data becomes an error carrying its errorMsg. */
class ResultFunction<T> : Function<Result<T>, T> {
    override fun apply(result: Result<T>): T =
        result.data ?: throw IOException(result.errorMsg ?: "errorCode ${result.errorCode}")
}
