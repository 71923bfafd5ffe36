package app.subscription;

import com.android.billingclient.api.SkuDetails;

import java.util.Comparator;

public final class SkuDetailsComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        // Casts both arguments to SkuDetails; any other element type throws ClassCastException.
        return p.a.n.a.t(((SkuDetails) first).b(), ((SkuDetails) second).b());
    }
}
