/*
 * Queries purchases and subscription SKU details concurrently, then fills the activity's purchase
 * list and either passes monthly plans to the plan list or builds a status message. Nothing is
 * updated once the activity is finishing.
 */
package app.subscription

import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import app.billing.SubscriptionSkus
import app.common.view.AppUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.`milavia`.sticker.maker.subscription.SubscriptionActivity
import com.image.`fun`.stickers.create.maker.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.loadData(activity: SubscriptionActivity) {
    // Both requests start before either is awaited.
    val purchasesDeferred = async {
        activity.billingRepository.queryPurchases()
    }
    val skuDetailsDeferred = async {
        activity.billingRepository.querySkuDetails(BillingClient.SkuType.SUBS, SubscriptionSkus.allSubSkus)
    }
    val purchases = purchasesDeferred.await()
    val skuDetails = skuDetailsDeferred.await()


    if (activity.isFinishing) {
        return
    }
    // Keeps purchases holding any known subscription SKU, ordered by PurchaseTimeComparator; a
    // null query result leaves purchases null.
    activity.purchases = purchases?.filter {
        it.skus.any(SubscriptionSkus.allSubSkus::contains)
    }?.sortedWith(PurchaseTimeComparator(activity, skuDetails))

    // An empty SKU result is logged as a failed request.
    val msg = if (skuDetails.isEmpty()) {
        AppUtils.logSubsSkuRequest(activity.sourcePage, "fail", activity.originExtra)
        activity.getString(R.string.connection_error_title)
    } else {
        AppUtils.logSubsSkuRequest(activity.sourcePage, "finish", activity.originExtra)
        val sortList = skuDetails.toList().sortedWith(SkuDetailsComparator())
        val showList = ArrayList<SkuDetails>()
        sortList.forEach {
            if (SubscriptionSkus.subMonthlySkus.contains(it.sku)) {
                showList.add(it)
            }
        }
        //如果包含月订阅，显示月
        if (showList.isNotEmpty()) {
            activity.skuDetailsList = showList
            //更新订阅列表
            m@ run {
                activity.findViewById<RecyclerView>(R.id.plansRV)?.post(SkuListUpdater(activity))
            }
            // Returning here skips the steps below, including hiding the loading bar.
            return
        }
        // The list is non-empty here, so the first sorted SKU picks the plan title; an unknown SKU
        // gives an empty title.
        val storePlan =
            when (sortList[0].sku) {
                "app_full_sub_monthly",
                "full_sub_monthly" -> activity.resources.getString(R.string.subscription_monthly_title)
                "app_full_sub_weekly",
                "full_sub_weekly" -> activity.resources.getString(R.string.subscription_weekly_title)
                "app_full_sub_yearly",
                "full_sub_yearly" -> activity.resources.getString(R.string.subscription_annual_title)
                else -> ""
            }
        activity.getString(R.string.subscription_already_subscribed, storePlan)
    }

    // The non-null assertion throws if the layout has no loadingPB view.
    activity.findViewById<ProgressBar>(R.id.loadingPB)!!.visibility = View.GONE
}
