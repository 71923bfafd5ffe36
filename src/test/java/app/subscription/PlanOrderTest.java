/*
 * Checks the two price orders of the subscription comparators on SkuDetails and Purchase objects
 * built from JSON.
 */
package app.subscription;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Plans are listed cheapest first (the plan adapter titles row 0 "one month"), and held
 * subscriptions most expensive first.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanOrderTest {
    /**
     * Both plans share the price text "p", so only price_amount_micros can order them.
     */
    private static SkuDetails plan(String sku, long micros) throws Exception {
        return new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"subs\",\"price\":\"p\",\"price_amount_micros\":" + micros + "}");
    }

    /**
     * Builds a held subscription that carries only a product id and a token.
     */
    private static Purchase held(String sku) throws Exception {
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"t-" + sku + "\"}", "s");
    }

    @Test
    public void plansSortByPriceAndHeldSubscriptionsByPriceDescending() throws Exception {
        List<SkuDetails> plans = new ArrayList<>(Arrays.asList(plan("app_full_sub_yearly", 29_990_000L), plan("app_full_sub_monthly", 4_990_000L)));
        // Sorting ascending by micros puts 4,990,000 before 29,990,000, so monthly becomes row 0.
        plans.sort(new SkuDetailsComparator<>());
        assertEquals("app_full_sub_monthly", plans.get(0).getSku());

        List<Purchase> purchases = new ArrayList<>(Arrays.asList(held("app_full_sub_monthly"), held("full_sub_weekly"), held("app_full_sub_yearly")));
        // Each purchase is ranked by its plan's price, highest first. full_sub_weekly has no plan
        // in the list and sorts last.
        purchases.sort(new PurchaseTimeComparator<>(null, plans));
        assertEquals(Arrays.asList("app_full_sub_yearly", "app_full_sub_monthly", "full_sub_weekly"),
                Arrays.asList(purchases.get(0).getSkus().get(0), purchases.get(1).getSkus().get(0), purchases.get(2).getSkus().get(0)));
    }
}
