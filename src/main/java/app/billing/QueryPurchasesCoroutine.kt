/*
 * Gathers the user's purchases on Dispatchers.Default and passes them to the repository's
 * handlePurchases. Inapp purchases are always queried first. Subscriptions are queried only when
 * the subscriptions feature check returns 0. All results go into one HashSet, so a purchase
 * returned more than once is kept only once.
 */
package app.billing

import android.os.SystemClock
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QueryPurchasesCoroutine(
        private val repository: BillingRepository
) {
    suspend fun run() {
        // run resumes with this set only after every query inside the block has returned.
        val purchaseResult: HashSet<Purchase> = withContext(Dispatchers.Default) {
            SystemClock.elapsedRealtime()
            val allPurchases = HashSet<Purchase>()

            // Check for inapp purchases
            val result = repository.playStoreBillingClient.queryPurchases("inapp")
            val inAppPurchases = result.purchasesList
            "queryPurchasesAsync INAPP results: ${inAppPurchases?.size}"
            // A null purchasesList adds nothing instead of failing.
            inAppPurchases?.let { allPurchases.addAll(it) }

            // Check whether subscriptions are supported
            val getSubscriptionsSupportedBillingResult =
                repository.playStoreBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)

            // A response code other than -1 or 0 skips subscriptions, so the set then holds only
            // inapp purchases.
            when (getSubscriptionsSupportedBillingResult.responseCode) {
                // Billing service disconnected
                -1 -> {
                    // The subscription query is not retried after reconnecting, so this run passes
                    // on only inapp purchases.
                    repository.startConnection()
                }
                // Supported: check for subscriptions
                0 -> {
                    val subscriptionResult = repository.playStoreBillingClient.queryPurchases("subs")
                    val subscriptionPurchases = subscriptionResult.purchasesList
                    subscriptionPurchases?.let { allPurchases.addAll(it) }
                    "queryPurchasesAsync SUBS results: ${subscriptionPurchases?.size}"
                }
            }

            SystemClock.elapsedRealtime()

            allPurchases
        }

        // This is called with the merged set even when the set is empty.
        repository.handlePurchases(purchaseResult, false)
    }
}
