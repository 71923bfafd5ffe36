/*
 * Handles the result of a purchase acknowledgement by updating the repository's purchase list and
 * then closing out one pending request. On a listed response code the purchase replaces the stored
 * entries that PurchaseMatchPredicate matches by SKU list. On any other code the purchase is
 * removed. In every case pendingRequests is decremented and refreshState runs after it.
 */
package app.billing;

import com.android.billingclient.api.Purchase;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PurchaseAckListener implements AcknowledgePurchaseResponseListener {

    /**
     * Repository whose purchases list and pendingRequests counter this callback changes directly.
     */
    public final BillingRepository manager;

    public final Purchase purchase;

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        Intrinsics.checkNotNullExpressionValue(billingResult, "billingResult");
        int responseCode = billingResult.getResponseCode();
        this.purchase.getSkus();
        // A listed code keeps the purchase, replacing stored entries with the same SKUs. Every
        // other code removes it from purchases.
        if (!(responseCode == -3 || responseCode == -2 || responseCode == -1 || responseCode == 0 || responseCode == 2 || responseCode == 3 || responseCode == 5 || responseCode == 6)) {
            this.manager.purchases.remove(this.purchase);
            this.purchase.getSkus();
        } else {
            BillingRepository billingRepository = this.manager;
            // Removing the matches before adding means repeated responses for the same SKUs do not
            // leave duplicate entries.
            CollectionsKt.removeAll(billingRepository.purchases, new PurchaseMatchPredicate(this.purchase));
            billingRepository.purchases.add(this.purchase);
            this.purchase.getSkus();
        }
        BillingRepository billingRepository2 = this.manager;
        // Runs on every branch before refreshState, so the refresh sees the lowered count.
        billingRepository2.pendingRequests--;
        billingRepository2.refreshState();
    }

    public PurchaseAckListener(BillingRepository manager, Purchase purchase) {
        this.manager = manager;
        this.purchase = purchase;
    }
}
