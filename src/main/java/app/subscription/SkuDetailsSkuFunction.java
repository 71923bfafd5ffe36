/*
 * Kotlin function object that maps a SkuDetails to its SKU id string, with INSTANCE as one shared
 * copy; super(1) records that the function takes one parameter.
 */
package app.subscription;

import com.android.billingclient.api.SkuDetails;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SkuDetailsSkuFunction extends Lambda<CharSequence> implements Function1<SkuDetails, CharSequence> {
    public static final SkuDetailsSkuFunction INSTANCE = new SkuDetailsSkuFunction();

    public SkuDetailsSkuFunction() {
        super(1);
    }

    @Override
    public final CharSequence invoke(SkuDetails skuDetails) {
        return skuDetails.getSku();
    }
}
