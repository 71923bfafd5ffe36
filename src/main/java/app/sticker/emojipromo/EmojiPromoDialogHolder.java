/*
 * Static slot for the currently shown promo dialog, which both promo listeners dismiss and reset
 * to null.
 */
package app.sticker.emojipromo;

import android.annotation.SuppressLint;

import app.ui.dialog.CustomDialog;

public final class EmojiPromoDialogHolder {
    @SuppressLint("StaticFieldLeak")
    public static CustomDialog dialog;
    public static final EmojiPromoDialogHolder instance = new EmojiPromoDialogHolder();
}
