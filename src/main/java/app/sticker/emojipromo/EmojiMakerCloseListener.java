/*
 * Closes the emoji maker promo without opening anything: it logs a close event under the click
 * listener's key, dismisses the dialog held in EmojiPromoDialogHolder and clears that slot.
 */
package app.sticker.emojipromo;

import android.app.Dialog;
import android.view.View;

import app.common.view.AppUtils;

public final class EmojiMakerCloseListener implements View.OnClickListener {
    public static final EmojiMakerCloseListener instance = new EmojiMakerCloseListener();

    @Override
    public final void onClick(View view) {
        AppUtils.logFallbackEvent("diy_to_emojimaker", "close");
        Dialog dialog = EmojiPromoDialogHolder.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        EmojiPromoDialogHolder.dialog = null;
    }
}
