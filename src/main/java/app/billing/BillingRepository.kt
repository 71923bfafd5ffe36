/*
 * Wraps one Play Billing client per process and acts as both its purchase listener and its
 * connection listener. A successful connection calls refresh, which runs QueryPurchasesCoroutine
 * on the main scope; purchase updates go through handlePurchases. handlePurchases stores
 * acknowledged purchases and starts acknowledgements for the rest, counting them in
 * pendingRequests. refreshState recomputes premium only while none are pending and notifies the
 * two setting-listener lists only on change. SKU detail queries report back through skuCallback.
 */
package app.billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Purchases and premium state over the Play Billing client. Premium comes only from subscription
 * purchases that the client reports; where no Play Store is installed the client never connects,
 * so nothing is owned and premium stays off.
 */
class BillingRepository private constructor(context: Context) : PurchasesUpdatedListener, BillingClientStateListener {

    interface BillingListener {
        fun onPurchasesUpdated(purchaseList: List<Purchase>?)
    }

    /** Entries of listeners are told adsEnabled, those of settingsListeners isPremium. */
    interface SettingsListener {
        fun onSettingChanged(enabled: Boolean)
    }

    interface SkuDetailsCallback {
        fun onSkuDetailsLoaded(skuDetailsList: List<SkuDetails>)
        fun onError(errorMessage: String)
    }

    @JvmField var isPremium = false
    /**
     * refreshState keeps this the negation of isPremium whenever it changes them; both start at
     * their non-premium values.
     */
    @JvmField var adsEnabled = true
    @JvmField val purchases: MutableList<Purchase> = ArrayList()
    @JvmField val skuDetails: MutableList<SkuDetails> = ArrayList()
    @JvmField var skuCallback: SkuDetailsCallback? = null
    /**
     * Raised once per acknowledgement started in handlePurchases; while it is above zero,
     * refreshState returns without recomputing premium.
     */
    @JvmField var pendingRequests = 0
    @JvmField val listeners: MutableList<SettingsListener> = ArrayList()
    @JvmField val settingsListeners: MutableList<SettingsListener> = ArrayList()
    private val billingListeners = ArrayList<BillingListener>()
    private val scope = MainScope()

    val playStoreBillingClient: BillingClient =
        BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build()

    fun startConnection() {
        // Does nothing when already connected; a successful connection arrives in
        // onBillingSetupFinished.
        if (!playStoreBillingClient.isReady) playStoreBillingClient.startConnection(this)
    }

    /** Re-reads the owned purchases when connected; otherwise connects, which reads them on success. */
    fun refresh() {
        if (playStoreBillingClient.isReady) scope.launch { queryPurchases() } else startConnection()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Only an OK setup reads purchases; any other response code leaves premium as it was,
        // which is off from the start.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) refresh()
    }

    /**
     * Nothing reconnects here; the next refresh or startConnection call does.
     */
    override fun onBillingServiceDisconnected() {}

    /** The purchases held after asking the client for the owned ones. */
    suspend fun queryPurchases(): List<Purchase> {
        QueryPurchasesCoroutine(this).run()
        // Returns a copy, so callers cannot change the stored list by editing the result.
        return purchases.toList()
    }

    /** Keeps purchased entries, acknowledging those not yet acknowledged, then recomputes premium. */
    fun handlePurchases(found: Set<Purchase>, fromUpdate: Boolean) {
        for (purchase in found) {
            // Pending or unspecified purchases are skipped and grant nothing until a later update
            // reports them as purchased.
            if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) continue
            if (purchase.isAcknowledged) {
                // Replaces any stored purchase with the same SKU list, so a re-reported purchase
                // is held only once. Example: stored [P1] with skus [x] and a new P2 with skus [x]
                // leaves just [P2].
                purchases.removeAll { it.skus == purchase.skus }
                purchases.add(purchase)
            } else {
                // Unacknowledged purchases are not stored here, so they do not yet count toward
                // premium. The count goes up before the request, so the refreshState call below
                // already sees it and waits.
                pendingRequests++
                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                playStoreBillingClient.acknowledgePurchase(params, PurchaseAckListener(this, purchase))
            }
        }
        // This runs even when found is empty, so an empty result still re-checks premium against
        // the stored list.
        refreshState()
    }

    /** Once no acknowledge is pending, premium follows whether a subscription is held. */
    fun refreshState() {
        if (pendingRequests > 0) return
        // Premium holds when any SKU of any held purchase is in SubscriptionSkus.allSubSkus.
        val premium = purchases.any { purchase -> purchase.skus.any { it in SubscriptionSkus.allSubSkus } }
        if (premium == isPremium) return
        isPremium = premium
        adsEnabled = !premium
        // Both lists are copied before iterating, so a listener may add or remove itself during
        // its callback. Example: becoming premium sends false to listeners and true to
        // settingsListeners.
        listeners.toList().forEach { it.onSettingChanged(adsEnabled) }
        settingsListeners.toList().forEach { it.onSettingChanged(premium) }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        // Cancelled or failed results and a null list change nothing here, yet billingListeners
        // still hear the call below, possibly with a null list.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
            handlePurchases(list.toSet(), true)
        }
        billingListeners.toList().forEach { it.onPurchasesUpdated(list) }
    }

    fun addListener(listener: BillingListener) {
        // Duplicates are ignored, so each listener is called once per update.
        if (listener !in billingListeners) billingListeners.add(listener)
    }

    fun removeListener(listener: BillingListener) {
        billingListeners.remove(listener)
    }

    /** With an old purchase token the flow replaces that subscription. */
    fun launchPurchaseFlow(activity: Activity, skuDetails: SkuDetails, oldSku: String?, oldPurchaseToken: String?) {
        val builder = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
        // Both old values are required; with only one, the flow is a plain new purchase. Only the
        // token reaches the client, never oldSku itself.
        if (oldSku != null && oldPurchaseToken != null) {
            builder.setSubscriptionUpdateParams(
                BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldSkuPurchaseToken(oldPurchaseToken).build()
            )
        }
        playStoreBillingClient.launchBillingFlow(activity, builder.build())
    }

    fun querySkuDetails(type: String, skus: List<String>, callback: SkuDetailsCallback?) {
        // A new query replaces the stored callback of any earlier query that has not answered yet.
        skuCallback = callback
        val params = SkuDetailsParams.newBuilder().setType(type).setSkusList(skus).build()
        playStoreBillingClient.querySkuDetailsAsync(params, SkuDetailsResponseHandler(this))
    }

    /** The details found, or an empty list when the query fails. */
    suspend fun querySkuDetails(type: String, skus: List<String>): List<SkuDetails> = suspendCoroutine { continuation ->
        querySkuDetails(type, skus, object : SkuDetailsCallback {
            override fun onSkuDetailsLoaded(skuDetailsList: List<SkuDetails>) = continuation.resume(skuDetailsList)
            // A failure resumes with an empty list instead of throwing, so an error looks the same
            // as finding no SKUs; errorMessage is dropped.
            override fun onError(errorMessage: String) = continuation.resume(emptyList())
        })
    }

    companion object BillingManager {
        @JvmField val premiumManager: BillingManager = this

        @Volatile private var instance: BillingRepository? = null

        @JvmStatic
        fun getInstance(context: Context): BillingRepository = instance ?: synchronized(this) {
            instance ?: BillingRepository(context.applicationContext).also { instance = it }
        }
    }
}
