/*
 * Kotlin function object passed to removeAll to find stored SkuDetails entries whose SKU string
 * equals that of one incoming entry. The response handler uses it so a new entry replaces the old
 * one.
 */
package app.billing;

import com.android.billingclient.api.SkuDetails;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SkuDetailsMatcher extends Lambda<Boolean> implements Function1<SkuDetails, Boolean> {
    /**
     * Incoming entry whose SKU every stored entry is compared with.
     */
    public final SkuDetails details;

    public SkuDetailsMatcher(SkuDetails details) {
        super(1);
        this.details = details;
    }

    @Override
    public Boolean invoke(SkuDetails skuDetails) {
        SkuDetails skuDetails2 = skuDetails;
        Intrinsics.checkNotNullParameter(skuDetails2, "skuDetails");
        String sku = skuDetails2.getSku();
        SkuDetails details2 = this.details;
        Intrinsics.checkNotNullExpressionValue(details2, "it");
        // True when the stored entry's SKU equals that of the incoming details; used to replace
        // same-sku entries.
        return Boolean.valueOf(Intrinsics.areEqual(sku, details2.getSku()));
    }
}
