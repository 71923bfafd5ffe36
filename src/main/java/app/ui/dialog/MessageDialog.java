/*
 * Shows an alert with a message, an optional title string resource and a single OK button that
 * dismisses it. newInstance stores the title id and message as fragment arguments, and
 * onCreateDialog reads them back when the dialog is built. Because the values live in the
 * arguments, a fragment recreated by the system rebuilds the same alert.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.image.fun.stickers.create.maker.R;

public final class MessageDialog extends BaseDialog {
    /**
     * Returned as BaseDialog so callers can display it through showSafely.
     */
    public static BaseDialog newInstance(int title, String info) {
        MessageDialog dialog = new MessageDialog();
        Bundle args = new Bundle();
        args.putInt("title_id", title);
        args.putString("message", info);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // getInt yields 0 when the key is absent, and a title of 0 means no title is set
            // below.
            int title = args.getInt("title_id");
            String info = args.getString("message");
            FragmentActivity activity = getActivity();
            if (activity == null) {
                throw new IllegalStateException("activity is null");
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(info);
            // Back press or an outside tap may close the alert as well as the OK button.
            builder.setCancelable(true);
            DismissListener dismissListener = new DismissListener(this);
            builder.setPositiveButton(R.string.ok, dismissListener);

            if (title != 0) {
                builder.setTitle(title);
            }

            return builder.create();
        } else {
            throw new IllegalArgumentException("arguments is null");
        }
    }
}
