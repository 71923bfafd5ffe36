/*
 * Kotlin function object that matches stored purchases against a captured purchase by comparing
 * their SKU lists. The consume callback passes it to removeAll.
 */
package app.billing;

import com.android.billingclient.api.Purchase;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PurchaseSkuMatcher extends Lambda<Boolean> implements Function1<Purchase, Boolean> {
    /**
     * Reference purchase whose SKU list each candidate is compared with.
     */
    public final Purchase purchase;

    public PurchaseSkuMatcher(Purchase purchase) {
        super(1);
        this.purchase = purchase;
    }

    @Override
    public Boolean invoke(Purchase purchase) {
        Purchase purchase2 = purchase;
        Intrinsics.checkNotNullParameter(purchase2, "it");
        // True when a stored purchase's SKUs equals that of the purchase captured at construction.
        return Boolean.valueOf(Intrinsics.areEqual(purchase2.getSkus(), this.purchase.getSkus()));
    }
}
