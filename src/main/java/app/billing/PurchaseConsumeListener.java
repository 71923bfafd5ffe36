package app.billing;

import com.android.billingclient.api.Purchase;

import r.t.c.h;

public final class PurchaseConsumeListener implements d.f.a.a.i {

    public final Purchase purchase;

    public final BillingRepository manager;

    @Override
    public final void a(d.f.a.a.g billingResult, String str) {
        h.d(billingResult, "billingResult");
        int responseCode = billingResult.a;
        // Only code 0 keeps the purchase, added once after matches by b() are replaced. Any other
        // code removes it.
        if (responseCode != 0) {
            this.manager.purchases.remove(this.purchase);
        } else {
            BillingRepository billingRepository = this.manager;
            r.p.f.n(billingRepository.purchases, new PurchaseSkuMatcher(this.purchase));
            billingRepository.purchases.add(this.purchase);
            this.purchase.b();
        }
        BillingRepository billingRepository2 = this.manager;
        // Decremented on both paths before refreshState, so the pending count stays balanced.
        billingRepository2.pendingRequests--;
        billingRepository2.refreshState();
    }

    public PurchaseConsumeListener(Purchase purchase, BillingRepository manager) {
        this.purchase = purchase;
        this.manager = manager;
    }
}
