package app.billing;

import com.android.billingclient.api.Purchase;

import r.t.c.h;

public final class PurchaseAckListener implements d.f.a.a.b {

    public final BillingRepository manager;

    public final Purchase purchase;

    @Override
    public final void a(d.f.a.a.g billingResult) {
        h.d(billingResult, "billingResult");
        int responseCode = billingResult.a;
        this.purchase.b();
        // A listed code keeps the purchase, replacing stored entries with the same b(). Every
        // other code removes it from purchases.
        if (!(responseCode == -3 || responseCode == -2 || responseCode == -1 || responseCode == 0 || responseCode == 2 || responseCode == 3 || responseCode == 5 || responseCode == 6)) {
            this.manager.purchases.remove(this.purchase);
            this.purchase.b();
        } else {
            BillingRepository billingRepository = this.manager;
            r.p.f.n(billingRepository.purchases, new PurchaseMatchPredicate(this.purchase));
            billingRepository.purchases.add(this.purchase);
            this.purchase.b();
        }
        BillingRepository billingRepository2 = this.manager;
        // The count drops on every outcome, before refreshState, so the refresh sees this request
        // as finished.
        billingRepository2.pendingRequests--;
        billingRepository2.refreshState();
    }

    public PurchaseAckListener(BillingRepository manager, Purchase purchase) {
        this.manager = manager;
        this.purchase = purchase;
    }
}
