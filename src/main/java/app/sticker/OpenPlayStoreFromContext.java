/*
 * A ConfirmDialog listener that keeps the given context and, on confirm, opens WhatsApp's store
 * page through AppUtils.
 */
package app.sticker;

import android.content.Context;

import app.common.view.AppUtils;
import app.ui.dialog.ConfirmDialog;

/**
 * Confirm opens WhatsApp's Play Store page.
 */
public final class OpenPlayStoreFromContext extends ConfirmDialog.ConfirmListener {
    private final Context context;

    public OpenPlayStoreFromContext(Context context) {
        this.context = context;
    }

    @Override
    public void onConfirm() {
        AppUtils.openPlayStoreLink(context, "https://play.google.com/store/apps/details?id=com.whatsapp");
    }
}
