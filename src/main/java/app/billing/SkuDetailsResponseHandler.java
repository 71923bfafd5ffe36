/*
 * Receives a SKU details query result and reports it to the repository's one-shot skuCallback. A
 * non-zero code forwards the result's debug message to onError. Code 0 with a null or empty list
 * reports a fixed "not found" error. Otherwise each entry replaces any stored entry with the same
 * SKU in repository.skuDetails, and the full list is passed on. The callback is cleared after
 * every response.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SkuDetailsResponseHandler implements SkuDetailsResponseListener {
    public final BillingRepository repository;

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        Intrinsics.checkNotNullExpressionValue(billingResult, "billingResult");
        // Any code other than 0 is treated as failure; the callback, if set, gets the library's
        // debug message.
        if (billingResult.getResponseCode() != 0) {
            String debugMessage = billingResult.getDebugMessage();
            BillingRepository.SkuDetailsCallback skuDetailsCallback = this.repository.skuCallback;
            if (skuDetailsCallback != null) {
                Intrinsics.checkNotNullExpressionValue(debugMessage, "billingResult.debugMessage");
                skuDetailsCallback.onError(debugMessage);
            }
        } else {
            if (list != null) {
                list.size();
            }
            // A null list and an empty list both count as empty, and both lead to the "not found"
            // error.
            boolean empty = true;
            if (list != null) {
                if (!list.isEmpty()) {
                    empty = false;
                }
            }
            if (!empty) {
                for (SkuDetails details : list) {
                    String response = "response " + details;
                    // replace any stored entry with the same sku
                    CollectionsKt.removeAll(this.repository.skuDetails, new SkuDetailsMatcher(details));
                    List<SkuDetails> skuDetailsList = this.repository.skuDetails;
                    Intrinsics.checkNotNullExpressionValue(details, "it");
                    skuDetailsList.add(details);
                }
                // onSkuDetailsLoaded gets the whole response list, after every entry has been stored.
                BillingRepository.SkuDetailsCallback skuDetailsCallback2 = this.repository.skuCallback;
                if (skuDetailsCallback2 != null) {
                    skuDetailsCallback2.onSkuDetailsLoaded(list);
                }
            } else {
                BillingRepository.SkuDetailsCallback skuDetailsCallback3 = this.repository.skuCallback;
                if (skuDetailsCallback3 != null) {
                    skuDetailsCallback3.onError("SkuDetails not found");
                }
            }
        }
        // Cleared on every path, so a later response finds no callback unless a new one has been
        // set.
        this.repository.skuCallback = null;
    }

    public SkuDetailsResponseHandler(BillingRepository repository) {
        this.repository = repository;
    }
}
