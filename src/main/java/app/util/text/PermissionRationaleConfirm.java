/*
 * Handles the confirm button of a permission dialog by sending the user to the system settings
 * page for this app.
 */
package app.util.text;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import app.ui.dialog.ConfirmDialog;

/**
 * Confirm opens the app's system settings, where a denied permission can be granted.
 */
public final class PermissionRationaleConfirm extends ConfirmDialog.ConfirmListener {
    private final FragmentActivity activity;

    public PermissionRationaleConfirm(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // The package URI names this app's own package, so settings opens on this app's details
        // page rather than on the app list.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
