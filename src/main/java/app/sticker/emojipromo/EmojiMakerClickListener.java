/*
 * Opens the store listing for an emoji maker app when the promo dialog's button is tapped, then
 * logs the click and closes the promo dialog. The market URI is built only when the package id
 * matches a Java-style package-name pattern. It is pinned to the store app's package so no other
 * handler claims it. If starting that intent throws, a web listing URL carrying the same referrer
 * is tried instead. Dismissal goes through the static EmojiPromoDialogHolder slot, which
 * EmojiMakerCloseListener also uses.
 */
package app.sticker.emojipromo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.common.view.AppUtils;

public final class EmojiMakerClickListener implements View.OnClickListener {
    /**
     * Used as the launch context; a null host skips launching but still logs the click and
     * dismisses the dialog.
     */
    public final AppCompatActivity host;

    public EmojiMakerClickListener(AppCompatActivity activity) {
        this.host = activity;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.host;
        if (context != null) {
            Intent intent;
            if (!TextUtils.isEmpty("com.emoji.android.emojidiy")) {
                String marketUrl;
                // A match needs a lowercase first letter and at least one dot-separated segment; a
                // mismatch leaves the intent null, so nothing is launched.
                if ("com.emoji.android.emojidiy".matches("[a-z][a-z0-9A-Z_]*(\\.[a-z0-9A-Z_]+)+")) {
                    marketUrl = "market://details?id=" + "com.emoji.android.emojidiy"
                            + "&referrer=utm_source%3D" + "stickermaker";
                } else {
                    marketUrl = null;
                }
                if (marketUrl != null) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(marketUrl));
                    intent.setPackage("com.android.vending");
                    // NEW_TASK starts the store in its own task rather than on the host's back
                    // stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    intent = null;
                }
            } else {
                intent = null;
            }
            if (intent != null) {
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    // Any exception from the first launch, such as a missing store app, leads to
                    // the web fallback below.
                    e.printStackTrace();
                    // Play Store app not available: fall back to the web listing
                    String webUrl = "https://play.google.com/store/apps/details?id=" + "com.emoji.android.emojidiy";
                    String referrerUrl = !TextUtils.isEmpty("stickermaker")
                            ? webUrl + "&referrer=utm_source%3D" + "stickermaker" : webUrl;
                    Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse(referrerUrl));
                    webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        // A failure here is swallowed, so the click still reaches the logging and
                        // dismissal below.
                        context.startActivity(webIntent);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        AppUtils.logFallbackEvent("diy_to_emojimaker", "click");
        Dialog dialog = EmojiPromoDialogHolder.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        // Clearing the slot after dismissing leaves the holder with no reference to a dialog that
        // is no longer shown.
        EmojiPromoDialogHolder.dialog = null;
    }
}
