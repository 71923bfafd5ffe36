package app.billing;

import com.android.billingclient.api.SkuDetails;

import r.t.b.l_2;
import r.t.c.h;

public final class SkuDetailsMatcher extends r.t.c.i implements l_2<SkuDetails, Boolean> {
    public final SkuDetails details;

    public SkuDetailsMatcher(SkuDetails details) {
        super(1);
        this.details = details;
    }

    @Override
    public Boolean d(SkuDetails skuDetails) {
        SkuDetails skuDetails2 = skuDetails;
        h.e(skuDetails2, "skuDetails");
        String sku = skuDetails2.c();
        SkuDetails details2 = this.details;
        h.d(details2, "it");
        // True when the stored entry's c() equals that of the incoming details; used to replace
        // same-sku entries.
        return Boolean.valueOf(h.a(sku, details2.c()));
    }
}
