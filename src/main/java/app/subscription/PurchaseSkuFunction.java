/*
 * Kotlin function object that maps a Purchase to its SKUs joined by commas, such as "a,b" for SKUs
 * a and b; INSTANCE is one shared copy.
 */
package app.subscription;

import com.android.billingclient.api.Purchase;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PurchaseSkuFunction extends Lambda<CharSequence> implements Function1<Purchase, CharSequence> {
    public static final PurchaseSkuFunction INSTANCE = new PurchaseSkuFunction();

    public PurchaseSkuFunction() {
        super(1);
    }

    @Override
    public final CharSequence invoke(Purchase purchase) {
        return String.join(",", purchase.getSkus());
    }
}
