/*
 * Comparator that sorts SkuDetails by price in micros, cheapest first; because it is typed over T,
 * every element must be a SkuDetails.
 */
package app.subscription;

import com.android.billingclient.api.SkuDetails;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class SkuDetailsComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        return ComparisonsKt.compareValues(((SkuDetails) first).getPriceAmountMicros(), ((SkuDetails) second).getPriceAmountMicros());
    }
}
