/*
 * Starts the presenter's three preloads concurrently in the given scope; preload returns without
 * awaiting them, and the presenter tracks completion through its own flags.
 */
package app.loading

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class PreloadDataCoroutine(
    private val scope:CoroutineScope,
    private val presenter: SplashPresenter,

) {

     fun preload() {
        val jobs = mutableListOf<Deferred<*>>()
        jobs.add(scope.async {  presenter.preloadMine() })
        jobs.add(scope.async {  presenter.preloadTags()})
        jobs.add(scope.async {  presenter.preloadPurchases() })
    }



}
