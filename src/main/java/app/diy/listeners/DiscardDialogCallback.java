/*
 * Answers the discard-sticker confirmation dialog: confirming reloads the activity's stickers, and
 * either answer is logged under the discard_sticker_dialog category.
 */
package app.diy.listeners;

import app.common.view.AppUtils;
import app.ui.dialog.ConfirmDialog;

public final class DiscardDialogCallback extends ConfirmDialog.ConfirmListener {

    public final DiyStickerActivity2 activity;

    public DiscardDialogCallback(DiyStickerActivity2 diyStickerActivity2) {
        this.activity = diyStickerActivity2;
    }

    @Override
    public void onCancel() {
        AppUtils.logAnalyticsEvent("discard_sticker_dialog", "no", AppUtils.createDefaultBundle());
    }

    @Override
    public void onConfirm() {
        this.activity.loadStickers();
        AppUtils.logAnalyticsEvent("discard_sticker_dialog", "yes", AppUtils.createDefaultBundle());
    }
}
