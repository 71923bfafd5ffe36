/*
 * Holds two fixed SKU string lists: subMonthlySkus with two entries and allSubSkus with six
 * weekly, monthly and yearly subscription ids.
 */
package app.billing;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class SubscriptionSkus {
    public static final List<String> allSubSkus;

    public static final SubscriptionSkus instance = new SubscriptionSkus();
    public static final List<String> subMonthlySkus = CollectionsKt.listOf(new String[]{"app_full_sub_monthly", "app_full_sub_yearly"});

    static {
        allSubSkus = CollectionsKt.listOf(new String[]{"app_full_sub_yearly", "full_sub_yearly", "full_sub_monthly", "app_full_sub_monthly", "app_full_sub_weekly", "full_sub_weekly"});
    }
}
