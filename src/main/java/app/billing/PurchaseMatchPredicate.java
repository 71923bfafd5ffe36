/*
 * Kotlin function object used with removeAll to pick stored purchases whose SKU list equals that
 * of one captured purchase. It is passed by the acknowledgement callback.
 */
package app.billing;

import com.android.billingclient.api.Purchase;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PurchaseMatchPredicate extends Lambda<Boolean> implements Function1<Purchase, Boolean> {
    /**
     * Purchase captured at construction; its SKUs are read again on each invoke.
     */
    public final Purchase purchase;

    public PurchaseMatchPredicate(Purchase purchase) {
        super(1);
        this.purchase = purchase;
    }

    @Override
    public Boolean invoke(Purchase purchase) {
        Purchase purchase2 = purchase;
        Intrinsics.checkNotNullParameter(purchase2, "it");
        // True when the candidate's SKUs equals the captured purchase's SKUs; picks entries to
        // replace.
        return Boolean.valueOf(Intrinsics.areEqual(purchase2.getSkus(), this.purchase.getSkus()));
    }
}
