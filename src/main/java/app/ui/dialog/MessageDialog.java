package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertController;

import com.image.fun.stickers.create.maker.R;

import m.b.c.g;
import m.m.b.p_2;

public final class MessageDialog extends BaseDialog {
    /**
     * The title is a string resource id; 0 leaves the dialog without a title.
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
        // Arguments must come from newInstance; a missing bundle throws, and a missing title_id
        // reads as 0.
        Bundle args = getArguments();
        if (args != null) {
            int title = args.getInt("title_id");
            String info = args.getString("message");
            p_2 activity = getActivity();
            if (activity == null) {
                throw new IllegalStateException("activity is null");
            }
            g.a builder = new g.a(activity);
            AlertController.b params = builder.a;
            params.f = info;
            params.i = true;
            // The OK button dismisses through DismissListener.
            DismissListener dismiss_listener = new DismissListener(this);
            params.g = params.a.getText(R.string.ok);
            params.h = dismiss_listener;

            if (title != 0) {
                params.d = params.a.getText(title);
            }

            return builder.a();
        } else {
            throw new IllegalArgumentException("arguments is null");
        }
    }
}
