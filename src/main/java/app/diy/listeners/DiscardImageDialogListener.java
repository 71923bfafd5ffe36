/*
 * Handles the discard-image confirmation in the sticker maker. One button leaves with
 * RESULT_CANCELED and the other stays, and each choice is logged under the
 * discard_sticker_img_dialog analytics event.
 */
package app.diy.listeners;

import android.app.Activity;

import app.ui.dialog.ConfirmDialog;
import app.common.view.AppUtils;
import com.milavia.sticker.maker.diy.activity.StickerMakerActivity;

public final class DiscardImageDialogListener extends ConfirmDialog.ConfirmListener {
    public final StickerMakerActivity activity;

    public DiscardImageDialogListener(StickerMakerActivity stickerMakerActivity) {
        this.activity = stickerMakerActivity;
    }

    /**
     * Cancel means leaving: the activity finishes with RESULT_CANCELED and logs "yes".
     */
    @Override
    public void onCancel() {
        Activity stickerMakerActivity = this.activity;
        stickerMakerActivity.setResult(Activity.RESULT_CANCELED);
        // The result is set before finish so the caller receives RESULT_CANCELED. The event is
        // logged after finish, which still runs because finish does not end this method.
        stickerMakerActivity.finish();
        AppUtils.logAnalyticsEvent("discard_sticker_img_dialog", "yes", AppUtils.createDefaultBundle());
    }

    /**
     * Confirm only logs "no", and the activity stays open.
     */
    @Override
    public void onConfirm() {
        AppUtils.logAnalyticsEvent("discard_sticker_img_dialog", "no", AppUtils.createDefaultBundle());
    }
}
