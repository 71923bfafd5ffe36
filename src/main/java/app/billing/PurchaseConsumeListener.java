/*
 * Handles the result of consuming a purchase, updating the repository's purchase list the same way
 * the acknowledgement callback does, but keeping the purchase only on code 0. Matching uses
 * PurchaseSkuMatcher on the SKU lists. After either branch, one pending request is counted off and
 * the repository state is refreshed.
 */
package app.billing;

import com.android.billingclient.api.Purchase;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PurchaseConsumeListener implements ConsumeResponseListener {

    public final Purchase purchase;

    public final BillingRepository manager;

    @Override
    public final void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        Intrinsics.checkNotNullExpressionValue(billingResult, "billingResult");
        int responseCode = billingResult.getResponseCode();
        // Only code 0 keeps the purchase, added once after matches by SKUs are replaced. Any other
        // code removes it.
        if (responseCode != 0) {
            this.manager.purchases.remove(this.purchase);
        } else {
            BillingRepository billingRepository = this.manager;
            CollectionsKt.removeAll(billingRepository.purchases, new PurchaseSkuMatcher(this.purchase));
            billingRepository.purchases.add(this.purchase);
            this.purchase.getSkus();
        }
        BillingRepository billingRepository2 = this.manager;
        // The decrement happens whatever the response code, so the count drops by one per consume
        // response received.
        billingRepository2.pendingRequests--;
        billingRepository2.refreshState();
    }

    public PurchaseConsumeListener(Purchase purchase, BillingRepository manager) {
        this.purchase = purchase;
        this.manager = manager;
    }
}
