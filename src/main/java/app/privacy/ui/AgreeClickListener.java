/*
 * Agree-button handler for PrivacyDialog. It reports true to the dialog's listener if one is
 * attached, saves privacy_has_show as true in AppPrefs, and then dismisses the dialog.
 */
package app.privacy.ui;

import android.view.View;

import app.sticker.AppPrefs;

public final class AgreeClickListener implements View.OnClickListener {
    public final PrivacyDialog dialog;

    public AgreeClickListener(PrivacyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        PrivacyDialog.PrivacyListener privacyListener = dialog.listener;
        if (privacyListener != null) {
            privacyListener.onPrivacyResult(true);
        }
        AppPrefs appPrefs = AppPrefs.getInstance();
        appPrefs.prefs.edit().putBoolean("privacy_has_show", true).apply();
        dialog.dismiss();
    }
}
