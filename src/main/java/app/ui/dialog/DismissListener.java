/*
 * Dismisses the given MessageDialog when its button is tapped. It skips the dismiss once fragment
 * state is saved, because committing then would throw.
 */
package app.ui.dialog;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    public final MessageDialog fragment;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!fragment.isStateSaved()) {
            fragment.dismiss();
        }
    }

    public DismissListener(MessageDialog fragment) {
        this.fragment = fragment;
    }
}
