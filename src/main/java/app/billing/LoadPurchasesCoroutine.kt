/*
 * Loads the user's purchases and shows the SKU details behind them in a list, or a message when
 * there are none. run switches among three views: a progress bar while it waits, a message text
 * for the empty case, and a RecyclerView for the results, so that exactly one of them is visible
 * at the end. After querying purchases through the BillingRepository singleton, it sorts them into
 * subscription and non-subscription groups, runs one details query per group, and binds the
 * combined details to a SkuDetailsAdapter.
 */
package app.billing

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.Purchase
import com.`milavia`.sticker.maker.billing.PurchasesActivity
import com.image.`fun`.stickers.create.maker.R

class LoadPurchasesCoroutine(private val activity: PurchasesActivity) {

    suspend fun run() {
        // Returning early when the activity is finishing means no views are touched and no query
        // runs.
        if (activity.isFinishing) {
            return
        }

        // This is the loading state, kept while queryPurchases suspends.
        activity.findViewById<ProgressBar>(R.id.loadingPB)!!.visibility = View.VISIBLE
        activity.findViewById<RecyclerView>(R.id.purchasesRV)!!.visibility = View.GONE
        activity.findViewById<TextView>(R.id.messageTV)!!.visibility = View.GONE

        val repository = BillingRepository.getInstance(activity.applicationContext)
        val purchases = repository.queryPurchases()

        // A null list and an empty list both end here, with the empty_title text shown in place of
        // the list.
        if (purchases.isNullOrEmpty()) {
            val message: String = activity.getString(R.string.empty_title)
            activity.findViewById<ProgressBar>(R.id.loadingPB)!!.visibility = View.GONE
            activity.findViewById<RecyclerView>(R.id.purchasesRV)!!.visibility = View.GONE
            activity.findViewById<TextView>(R.id.messageTV)!!.visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.messageTV)!!.text = message
            return
        }

        val subscriptionPurchases: MutableList<Purchase> = ArrayList()
        val nonSubscriptionPurchases : MutableList<Purchase> = ArrayList()
        // Purchases are split by whether their SKU is in SubscriptionSkus.allSubSkus. Each
        // group gets its own details query.
        for (purchase in purchases) {
            // A purchase counts as a subscription if any one of its SKUs is listed, so a purchase
            // holding one subscription SKU and one other SKU has both SKUs queried as "subs".
            if (purchase.skus.any(SubscriptionSkus.allSubSkus::contains)) {
                subscriptionPurchases.add(purchase)
            } else {
                nonSubscriptionPurchases.add(purchase)
            }
        }

        val subsSkus = subscriptionPurchases.flatMap { it.skus }
        val subsDetails = repository.querySkuDetails("subs", subsSkus)

        val nonSubsSkus = nonSubscriptionPurchases.flatMap { it.skus }
        val nonSubsDetails = repository.querySkuDetails("inapp", nonSubsSkus)

        // The combined list puts the subscription details before the inapp details.
        val skuDetails = subsDetails + nonSubsDetails

        activity.findViewById<ProgressBar>(R.id.loadingPB)!!.visibility = View.GONE
        activity.findViewById<RecyclerView>(R.id.purchasesRV)!!.visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.messageTV)!!.visibility = View.GONE

        // Each call to run sets a new layout manager and adapter on the same RecyclerView.
        activity.findViewById<RecyclerView>(R.id.purchasesRV)!!.setHasFixedSize(true)
        activity.findViewById<RecyclerView>(R.id.purchasesRV)!!.layoutManager = LinearLayoutManager(activity)
        activity.findViewById<RecyclerView>(R.id.purchasesRV)!!.adapter = SkuDetailsAdapter(skuDetails)
        activity.findViewById<RecyclerView>(R.id.purchasesRV)!!.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))

    }
}
