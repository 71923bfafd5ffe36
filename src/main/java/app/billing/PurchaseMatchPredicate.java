package app.billing;

import com.android.billingclient.api.Purchase;

import r.t.b.l_2;
import r.t.c.h;

public final class PurchaseMatchPredicate extends r.t.c.i implements l_2<Purchase, Boolean> {
    public final Purchase purchase;

    public PurchaseMatchPredicate(Purchase purchase) {
        super(1);
        this.purchase = purchase;
    }

    @Override
    public Boolean d(Purchase purchase) {
        Purchase purchase2 = purchase;
        h.e(purchase2, "it");
        // True when the candidate's b() equals the captured purchase's b(); picks entries to
        // replace.
        return Boolean.valueOf(h.a(purchase2.b(), this.purchase.b()));
    }
}
