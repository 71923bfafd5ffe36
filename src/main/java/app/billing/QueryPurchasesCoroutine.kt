package app.billing

import android.os.SystemClock
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QueryPurchasesCoroutine(
        private val owner: QueryPurchasesOwner
) {
    /**
     * Gathers in-app purchases, then subscriptions when supported, and hands the combined set to
     * handlePurchases once.
     */
    suspend fun run() {
        // The HashSet drops a purchase that appears in both queries.
        val purchaseResult: HashSet<Purchase> = withContext(Dispatchers.Default) {
            SystemClock.elapsedRealtime()
            val allPurchases = HashSet<Purchase>()

            // Check for inapp purchases
            val result = owner.repository.playStoreBillingClient.b("inapp")
            val inAppPurchases = result.a
            "queryPurchasesAsync INAPP results: ${inAppPurchases?.size}"
            // A null list from the client adds nothing, so the set may stay empty.
            inAppPurchases?.let { allPurchases.addAll(it) }

            // Check whether subscriptions are supported
            val billingClient = owner.repository.playStoreBillingClient as d.f.a.a.d
            val getSubscriptionsSupportedBillingResult: d.f.a.a.g = if (!billingClient.a()) {
                d.f.a.a.x.o
            } else if (billingClient.j) {
                d.f.a.a.x.n
            } else {
                d.f.a.a.x.i
            }

            // Only code 0 queries subscriptions. On -1 or any other code, the result holds in-app
            // purchases only.
            when (getSubscriptionsSupportedBillingResult.a) {
                // Billing service disconnected
                -1 -> {
                    owner.repository.reconnect(null)
                }
                // Supported: check for subscriptions
                0 -> {
                    val subscriptionResult = owner.repository.playStoreBillingClient.b("subs")
                    val subscriptionPurchases = subscriptionResult.a
                    subscriptionPurchases?.let { allPurchases.addAll(it) }
                    "queryPurchasesAsync SUBS results: ${subscriptionPurchases?.size}"
                }
            }

            SystemClock.elapsedRealtime()

            allPurchases
        }

        // This runs even when no purchases were found.
        owner.repository.handlePurchases(purchaseResult, false)
    }
}
