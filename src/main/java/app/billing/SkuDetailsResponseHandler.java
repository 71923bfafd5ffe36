package app.billing;

import com.android.billingclient.api.SkuDetails;

import d.f.a.a.k_2;

import java.util.List;

import r.t.c.h;

public final class SkuDetailsResponseHandler implements k_2 {
    public final PurchaseFlowHost owner;

    @Override
    public final void a(d.f.a.a.g billingResult, List<SkuDetails> list) {
        h.d(billingResult, "billingResult");
        // A non-zero code reports the result's debug message; nothing is reported when no callback
        // is set.
        if (billingResult.a != 0) {
            String debugMessage = billingResult.b;
            BillingRepository.SkuDetailsCallback skuDetailsCallback = this.owner.repository.skuCallback;
            if (skuDetailsCallback != null) {
                h.d(debugMessage, "billingResult.debugMessage");
                skuDetailsCallback.onError(debugMessage);
            }
        } else {
            if (list != null) {
                list.size();
            }
            boolean empty = true;
            if (list != null) {
                if (!list.isEmpty()) {
                    empty = false;
                }
            }
            // A null list is treated like an empty one and reported as not found.
            if (!empty) {
                for (SkuDetails details : list) {
                    String response = "response " + details;
                    // replace any stored entry with the same sku
                    r.p.f.n(this.owner.repository.skuDetails, new SkuDetailsMatcher(details));
                    List<SkuDetails> skuDetailsList = this.owner.repository.skuDetails;
                    h.d(details, "it");
                    skuDetailsList.add(details);
                }
                // onSuccess gets the whole response list, after every entry has been stored.
                BillingRepository.SkuDetailsCallback skuDetailsCallback2 = this.owner.repository.skuCallback;
                if (skuDetailsCallback2 != null) {
                    skuDetailsCallback2.onSuccess(list);
                }
            } else {
                BillingRepository.SkuDetailsCallback skuDetailsCallback3 = this.owner.repository.skuCallback;
                if (skuDetailsCallback3 != null) {
                    skuDetailsCallback3.onError("SkuDetails not found");
                }
            }
        }
        // Cleared on every path, so a callback receives at most one result from this handler.
        this.owner.repository.skuCallback = null;
    }

    public SkuDetailsResponseHandler(PurchaseFlowHost owner) {
        this.owner = owner;
    }
}
