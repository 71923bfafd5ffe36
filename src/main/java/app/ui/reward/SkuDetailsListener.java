/*
 * Receives the SKU query result for a PayUnlockDialog. While the dialog is still added, it stores
 * the first SkuDetails on the dialog, puts the real price on the action text and writes that price
 * into the report extras used by later analytics events.
 */
package app.ui.reward;

import android.os.Bundle;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.image.fun.stickers.create.maker.R;

import java.util.List;

import app.billing.BillingRepository;

public final class SkuDetailsListener implements BillingRepository.SkuDetailsCallback {

    public final PayUnlockDialog dialog;

    public SkuDetailsListener(PayUnlockDialog payUnlockDialog) {
        this.dialog = payUnlockDialog;
    }

    @Override
    public void onError(String errorMessage) {
        dialog.isAdded();
    }

    @Override
    public void onSkuDetailsLoaded(List<? extends SkuDetails> skuDetailsList) {
        // Expects a non-empty list because only one SKU is queried, and the first entry is read
        // before the added check.
        SkuDetails skuDetails = skuDetailsList.get(0);
        if (dialog.isAdded()) {

            dialog.skuDetails = skuDetails;
            // 刷新UI价格
            final TextView actionText = dialog.actionText;
            if (actionText != null) {
                actionText.setText(dialog.getString(R.string.pay_to_unlock, skuDetails.getPrice()));
            }

            // 上报价格
            final Bundle bundleExtra = dialog.reportExtra;
            if (bundleExtra != null) {
                bundleExtra.putString("price", skuDetails.getPrice());
            }
        }
    }

}
