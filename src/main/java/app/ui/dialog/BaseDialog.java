package app.ui.dialog;

import m.m.b.c0;
import m.m.b.l_2;

public class BaseDialog extends l_2 {
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Subclasses put teardown in onDialogDestroyed, which runs after the superclass has torn
        // down the view.
        this.onDialogDestroyed();
    }

    public void onDialogDestroyed() {
    }

    // Shows the dialog, ignoring any failure thrown by show().
    public final void showSafely(c0 manager, String tag) {
        if (manager.T()) {
            return;
        }
        try {
            show(manager, tag);
        } catch (Exception ignored) {
        }
    }
}
