/*
 * Comparator over purchases that ranks each by the Long that
 * SubscriptionActivity.findSkuPriceMicros returns for it, given the stored activity and purchase
 * list, with the largest value first.
 */
package app.subscription;

import com.android.billingclient.api.Purchase;
import com.milavia.sticker.maker.subscription.SubscriptionActivity;

import java.util.Comparator;
import java.util.List;

import kotlin.comparisons.ComparisonsKt;

public final class PurchaseTimeComparator<T> implements Comparator<T> {
    public final SubscriptionActivity activity;
    public final List purchases;

    public PurchaseTimeComparator(SubscriptionActivity activity, List list) {
        this.activity = activity;
        this.purchases = list;
    }

    @Override
    public final int compare(T first, T second) {
        // The second element's value is passed first, which reverses the natural order;
        // compareValues ranks null below any number, so purchases that yield null sort last.
        Long secondValue = SubscriptionActivity.findSkuPriceMicros(activity, (Purchase) second, purchases);
        return ComparisonsKt.compareValues(secondValue, SubscriptionActivity.findSkuPriceMicros(activity, (Purchase) first, purchases));
    }
}
