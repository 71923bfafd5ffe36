package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.image.fun.stickers.create.maker.R;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import kotlin.jvm.internal.Intrinsics;

public final class ConfirmDialog extends BaseDialog {
    public static final int DEFAULT_FLAG;
    /**
     * Set only by show. Button handlers tolerate null, so a missing listener just means taps
     * dismiss without a callback.
     */
    public ConfirmListener listener;

    static {
        DEFAULT_FLAG = 0;
    }

    /**
     * Both callbacks are no-ops by default, so a caller overrides only the ones it needs.
     */
    public static class ConfirmListener {
        public void onConfirm() {
        }

        public void onCancel() {
        }
    }

    public static final class ConfirmLauncher {
        /**
         * Builds and shows the dialog in exactly the same steps as the outer static show.
         */
        public static final void show(String message, String negativeText, String positiveText, ConfirmListener listener, FragmentManager manager, String tag) {
            ConfirmDialog dialog = new ConfirmDialog();
            Bundle args = new Bundle();
            args.putString("message", message);
            args.putString("negative_text", negativeText);
            args.putString("positive_text", positiveText);
            dialog.setArguments(args);
            dialog.listener = listener;
            Intrinsics.checkNotNull(manager);
            Intrinsics.checkNotNull(tag);
            dialog.showSafely(manager, tag);
        }
    }

    /**
     * A kind of 0 is wired to the positive button and 1 to the negative one. Each tap dismisses
     * the dialog before calling the listener, so the callback runs with the dialog already
     * closing.
     */
    public static final class ButtonClickListener implements View.OnClickListener {
        public final int kind;
        public final Object fragment;
        public final Object dialog;

        public ButtonClickListener(int kind, Object fragment, Object dialog) {
            this.kind = kind;
            this.fragment = fragment;
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View view) {
            if (this.kind != 0) {
                if (this.kind != 1) {
                    throw null;
                }
                ((Dialog) this.dialog).dismiss();
                ConfirmListener listener = ((ConfirmDialog) this.fragment).listener;
                if (listener != null) {
                    listener.onCancel();
                }
            } else {
                ((Dialog) this.dialog).dismiss();
                ConfirmListener listener = ((ConfirmDialog) this.fragment).listener;
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments come only from show. A ConfirmDialog created and shown some other way has none
        // and fails here.
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("title, message, negativeText and positiveText not set");
        }
        // getString returns the default both for a missing key and for a stored null. Passing a
        // null negativeText therefore yields "".
        String message = args.getString("message", "");
        String negativeText = args.getString("negative_text", "");
        String positiveText = args.getString("positive_text", "");
        FragmentActivity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("activity is null");
        }
        Dialog dialog = new Dialog(activity, R.style.MyDialog);
        View view = View.inflate(getContext(), R.layout.dialog_alert, null);
        dialog.setContentView(view);
        // Outside taps no longer close the dialog. Back can still cancel it, and that path calls
        // neither onConfirm nor onCancel.
        dialog.setCanceledOnTouchOutside(false);
        TextView messageView = (TextView) view.findViewById(R.id.tvMessage);
        TextView btnCancel = (TextView) view.findViewById(R.id.btnCancel);
        TextView btnOk = (TextView) view.findViewById(R.id.btnOk);
        messageView.setText(message);
        // With empty text, the button keeps its layout text and gets no click listener, so tapping
        // it does nothing.
        if (!TextUtils.isEmpty(negativeText)) {
            btnCancel.setText(negativeText);
            btnCancel.setOnClickListener(new ButtonClickListener(1, this, dialog));
        }

        if (!TextUtils.isEmpty(positiveText)) {
            btnOk.setText(positiveText);
            btnOk.setOnClickListener(new ButtonClickListener(0, this, dialog));
        }

        return dialog;
    }

    @Override
    public void onDialogDestroyed() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // The metrics stay zeroed if the activity, window manager or display is missing, and the
        // width then becomes 0.
        DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = getActivity();
        if (activity != null) {
            WindowManager windowManager = activity.getWindowManager();
            if (windowManager != null) {
                Display defaultDisplay = windowManager.getDefaultDisplay();
                if (defaultDisplay != null) {
                    defaultDisplay.getMetrics(metrics);
                }
            }
        }
        // Widen the dialog to 88% of the screen width, keeping its current height.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                if (attributes != null) {
                    int height = attributes.height;
                    Dialog currentDialog = getDialog();
                    if (currentDialog != null) {
                        Window currentWindow = currentDialog.getWindow();
                        if (currentWindow != null) {
                            // For example, a 1080-pixel-wide screen gives (int)(1080 × 0.88) =
                            // (int) 950.4 = 950 pixels.
                            currentWindow.setLayout((int) (metrics.widthPixels * 0.88), height);
                        }
                    }
                }
            }
        }
    }

    /**
     * The listener goes straight onto the new instance. Null manager or tag arguments make
     * checkNotNull throw before anything is shown.
     */
    public static final void show(String message, String negativeText, String positiveText, ConfirmListener listener, FragmentManager manager, String tag) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putString("negative_text", negativeText);
        args.putString("positive_text", positiveText);
        dialog.setArguments(args);
        dialog.listener = listener;
        Intrinsics.checkNotNull(manager);
        Intrinsics.checkNotNull(tag);
        dialog.showSafely(manager, tag);
    }
}
