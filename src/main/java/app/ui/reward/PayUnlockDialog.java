/*
 * Sells one sticker pack as an in-app product inside the shared unlock dialog. When the view is
 * created it asks the billing repository for the pack's SKU details, and the separate callback
 * stores them in skuDetails and puts the real price on the button. Tapping the action button does
 * one of two things: it reports a connection error if no details have arrived yet, or it registers
 * this dialog as a billing listener and starts the purchase flow. onPurchasesUpdated marks the
 * dialog unlocked when a returned purchase covers the SKU, and onDismiss unregisters the listener
 * before the base class reports the result.
 */
package app.ui.reward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.milavia.sticker.maker.data.model.StickerPack;
import com.image.fun.stickers.create.maker.R;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.shared.common.util.BundleUtils;
import app.billing.BillingRepository;
import app.common.view.AppUtils;
import kotlin.collections.CollectionsKt;

public final class PayUnlockDialog extends UnlockDialog implements BillingRepository.BillingListener {

    public static final int INITIAL_STATE = 0;
    public final String actionName = "pay_click";
    public final int iconRes = R.drawable.ic_vip_badge;
    public final String dialogName = "detail_pay_unlock_dialog";

    public SkuDetails skuDetails;

    /**
     * Shows the bundled default price until the queried price replaces the text, and returns an
     * empty string when the fragment has no context.
     */
    @Override
    public String getActionLabel() {
        String label;
        Context context = getContext();
        if (context == null) {
            label = "";
        } else {
            label = context.getString(R.string.pay_to_unlock, context.getString(R.string.default_sticker_pack_price));
        }
        return label;
    }

    @Override
    public void onActionClicked() {
        String bundle = "buy_sticker";
        Bundle bundle2;
        // skuDetails stays null until the SKU query answers, so an early tap or a failed query
        // only shows a toast and logs connection_error with page buy_sticker.
        if (skuDetails == null) {
            final Context context2 = getContext();
            if (context2 != null) {
                Toast.makeText(context2.getApplicationContext(), R.string.connection_error_title, Toast.LENGTH_SHORT).show();
            }
            bundle2 = BundleUtils.bundleOf("page", "buy_sticker");
            AppUtils.logAnalyticsEvent("connection_error", "show", bundle2);
        } else {
            final Activity activity = getActivity();
            if (activity != null) {
                final Context appContext = activity.getApplicationContext();
                final BillingRepository repository = BillingRepository.premiumManager.getInstance(appContext);
                // The listener is registered before the flow is launched so that the result
                // reaches onPurchasesUpdated, and onDismiss removes it again.
                repository.addListener(this);
                repository.launchPurchaseFlow(activity, skuDetails, null, null);

                bundle2 = buildReportBundle(skuDetails);
                AppUtils.logAnalyticsEvent(bundle, "start", bundle2);
            }
        }
        // Runs in both branches, so the dialog's pay_click event is logged even when no purchase
        // could start.
        super.onActionClicked();
    }


    @Override
    public String getDialogName() {
        return dialogName;
    }

    @Override
    public String getReportAction() {
        return actionName;
    }

    @Override
    public int getIconRes() {
        return iconRes;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // 请求sku信息
        final StickerPack stickerPack = this.stickerPack;
        // The query is sent only when the pack, its SKU and a context all exist; otherwise
        // skuDetails stays null and every click takes the connection-error branch.
        if (stickerPack != null) {
            final String sku = stickerPack.getSku();
            if (sku != null) {
                Context context = getContext();

                if (context != null) {
                    Context applicationContext = context.getApplicationContext();
                    if (applicationContext != null) {
                        BillingRepository.premiumManager.getInstance(applicationContext).querySkuDetails("inapp",
                                CollectionsKt.listOf(sku),
                                new SkuDetailsListener(this));
                    }
                }
            }
        }
        return super.onCreateView(inflater, viewGroup, bundle);
    }


    @Override
    public void onPurchasesUpdated(List<? extends Purchase> list) {
        // Results that arrive after the fragment is detached are ignored, and no unlock is
        // recorded.
        if (!isAdded()) {
            return;
        }
        final SkuDetails skuDetails = this.skuDetails;
        if (skuDetails != null) {
            // A null list is treated as empty, which is logged as a failed purchase.
            final List<? extends Purchase> list2 = list != null ? list : Collections.<Purchase>emptyList();
            boolean isPurchased = false;
            if (!list2.isEmpty()) {

                final Iterator<? extends Purchase> iterator = list2.iterator();

                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    // A purchase matches when its SKU list contains this pack's SKU; for example,
                    // purchases with SKUs [a] and [pack_sku] match on the second one, and the loop
                    // stops there.
                    if (iterator.next().getSkus().contains(skuDetails.getSku())) {
                        isPurchased = true;
                        break;
                    }
                }
            }

            skuDetails.getSku();

            String status;
            Bundle bundle;
            if (isPurchased) {
                status = "success";
                // This only records the unlock: the base onResume dismisses the dialog once
                // unlocked is set, and onDismiss then passes code 4 to the listener.
                setUnlockResult(4);
                bundle = buildReportBundle(skuDetails);
            } else {
                status = "failed";
                bundle = buildReportBundle(skuDetails);
            }
            AppUtils.logAnalyticsEvent("buy_sticker", status, bundle);
        }
    }


    @Override
    public android.app.Dialog onCreateDialog(Bundle bundle) {
        return super.onCreateDialog(bundle);
    }


    @Override
    public void onDialogDestroyed() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is removed before super.onDismiss so that no later purchase update reaches
        // a dialog whose pack and listener the base class is about to clear.
        final Context context = getContext();
        if (context != null) {
            final BillingRepository repository = BillingRepository.premiumManager.getInstance(context);
            repository.removeListener(this);
        }
        super.onDismiss(dialog);
    }

    /**
     * Builds the payload shared by the start, success and failure events: the extra bundle plus
     * type IAP_Sticker, the SKU and the localized price string.
     */
    public final Bundle buildReportBundle(SkuDetails skuDetails) {
        final Bundle bundle = AppUtils.createExtraBundle();
        bundle.putString("type", "IAP_Sticker");
        bundle.putString("sku", skuDetails.getSku());
        bundle.putString("price", skuDetails.getPrice());
        return bundle;
    }
}
