package app.billing;

import com.android.billingclient.api.Purchase;

import r.t.b.l_2;
import r.t.c.h;

public final class PurchaseSkuMatcher extends r.t.c.i implements l_2<Purchase, Boolean> {
    public final Purchase purchase;

    public PurchaseSkuMatcher(Purchase purchase) {
        super(1);
        this.purchase = purchase;
    }

    @Override
    public Boolean d(Purchase purchase) {
        Purchase purchase2 = purchase;
        h.e(purchase2, "it");
        // True when a stored purchase's b() equals that of the purchase captured at construction.
        return Boolean.valueOf(h.a(purchase2.b(), this.purchase.b()));
    }
}
