/*
 * Drives BillingRepository through onPurchasesUpdated with hand-built Purchase JSON. It checks the
 * premium and ads flags, the listener lists, the content provider's premiumUnlocked flag and the
 * stored purchases. resetPurchases empties the purchases and refreshes state after each test, so
 * one test's premium state cannot reach the next.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.milavia.sticker.maker.data.repository.StickerContentProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Premium comes only from a purchase that reaches the repository's PurchasesUpdatedListener. */
@RunWith(RobolectricTestRunner.class)
public class BillingRepositoryTest {
    private final BillingRepository repository = BillingRepository.getInstance(ApplicationProvider.getApplicationContext());

    /**
     * Each SKU gets its own token, so two purchases never share one. The Billing library's
     * Purchase reads a purchaseState of 0 as purchased and 4 as pending.
     */
    private static Purchase purchase(String sku, int state) throws Exception {
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku
                + "\",\"purchaseState\":" + state + ",\"acknowledged\":false}", "signature");
    }

    private void deliver(Purchase purchase) {
        // The result is OK and the list is mutable, matching the call the billing client makes on
        // a purchase update.
        repository.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                new ArrayList<>(Collections.singletonList(purchase)));
    }

    @After
    public void resetPurchases() {
        repository.purchases.clear();
        repository.refreshState();
    }

    @Test
    public void deliveredSubscriptionTurnsPremiumOnAndTellsListeners() throws Exception {
        List<Boolean> adsValues = new ArrayList<>();
        List<Boolean> premiumValues = new ArrayList<>();
        List<List<? extends Purchase>> updates = new ArrayList<>();
        BillingRepository.SettingsListener adsListener = adsValues::add;
        BillingRepository.SettingsListener premiumListener = premiumValues::add;
        repository.listeners.add(adsListener);
        repository.settingsListeners.add(premiumListener);
        BillingRepository.BillingListener billingListener = updates::add;
        // Robolectric creates the provider under the app's authority, so premiumUnlocked can be
        // checked before and after the delivery.
        StickerContentProvider provider = Robolectric.setupContentProvider(StickerContentProvider.class,
                "com.image.fun.stickers.create.maker.stickercontentprovider");
        assertFalse(provider.premiumUnlocked);
        repository.addListener(billingListener);
        // Listeners are removed in finally so a failing delivery cannot leave them registered on
        // the repository.
        try {
            deliver(purchase("app_full_sub_monthly", 0));
        } finally {
            repository.listeners.remove(adsListener);
            repository.settingsListeners.remove(premiumListener);
            repository.removeListener(billingListener);
        }
        assertTrue(repository.isPremium);
        assertFalse(repository.adsEnabled);
        // WhatsApp is then served the locked packs' real stickers.
        assertTrue(provider.premiumUnlocked);
        // Each listener fires exactly once. listeners gets adsEnabled false, settingsListeners
        // gets premium true, and the billing listener gets one update.
        assertEquals(Collections.singletonList(false), adsValues);
        assertEquals(Collections.singletonList(true), premiumValues);
        assertEquals(1, updates.size());
        // No request is still counted as pending once the delivery has been handled.
        assertEquals(0, repository.pendingRequests);
    }

    @Test
    public void packPurchasesAndPendingSubscriptionsAreNotPremium() throws Exception {
        // Neither delivery turns premium on, and only one of the two ends up stored in purchases.
        deliver(purchase("sticker_pack_cats", 0));
        deliver(purchase("app_full_sub_yearly", 4));
        assertFalse(repository.isPremium);
        assertEquals(1, repository.purchases.size());
    }

    @Test
    public void failedAcknowledgeDropsThePurchase() throws Exception {
        Purchase subscription = purchase("full_sub_weekly", 0);
        deliver(subscription);
        assertTrue(repository.isPremium);
        // The count is raised by hand because the test calls the acknowledge listener directly, as
        // if the repository had sent that request.
        repository.pendingRequests++;
        // An ITEM_UNAVAILABLE answer removes the subscription from purchases and turns premium
        // back off.
        new PurchaseAckListener(repository, subscription).onAcknowledgePurchaseResponse(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE).build());
        assertTrue(repository.purchases.isEmpty());
        assertFalse(repository.isPremium);
    }
}
