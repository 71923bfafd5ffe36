/*
 * Handles the answer to the discard-changes dialog that DiyActivityBase shows. Confirming calls
 * the activity's discardChanges and logs "yes", while cancelling only logs "no", both under the
 * same analytics event name.
 */
package app.diy.listeners;

import app.common.view.AppUtils;
import app.ui.dialog.ConfirmDialog;

public class DiscardDialogListener extends ConfirmDialog.ConfirmListener {

    public final DiyActivityBase activity;

    public DiscardDialogListener(DiyActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        AppUtils.logAnalyticsEvent("discard_sticker_dialog", "no", AppUtils.createDefaultBundle());
    }

    @Override
    public void onConfirm() {
        activity.discardChanges();
        AppUtils.logAnalyticsEvent("discard_sticker_dialog", "yes",  AppUtils.createDefaultBundle());
    }
}
