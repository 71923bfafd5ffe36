/*
 * Click handler shared by the exit dialog's two buttons, which are told apart by which. Yes marks
 * the dialog confirmed and calls the listener; both buttons then dismiss.
 */
package app.home.resources;

import android.view.View;

/**
 * The exit dialog's buttons: 0 is "yes" (confirm, then close), 1 is "cancel" (close; the dialog
 * reports the cancel on dismiss).
 */
public final class BackPressButtonListener implements View.OnClickListener {
    public final int which;
    public final BackPressDialogFragment dialog;

    public BackPressButtonListener(int which, BackPressDialogFragment dialog) {
        this.which = which;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (which == 0) {
            // Set before onConfirm and dismiss, so the dismiss handling already sees the
            // confirmation.
            dialog.confirmed = true;
            if (dialog.listener != null) {
                dialog.listener.onConfirm();
            }
        }
        dialog.dismiss();
    }
}
