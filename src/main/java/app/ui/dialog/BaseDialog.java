package app.ui.dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Adds to DialogFragment an onDialogDestroyed hook, called after the view is destroyed, and a show
 * variant that never throws.
 */
public class BaseDialog extends DialogFragment {
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.onDialogDestroyed();
    }

    public void onDialogDestroyed() {
    }

    // Shows the dialog, ignoring any failure thrown by show().
    public final void showSafely(FragmentManager manager, String tag) {
        // Showing after the state is saved would commit illegally, so the dialog is silently not
        // shown.
        if (manager.isStateSaved()) {
            return;
        }
        try {
            show(manager, tag);
        } catch (Exception ignored) {
        }
    }
}
