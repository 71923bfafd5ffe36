/*
 * Builds a non-cancellable privacy consent dialog whose text ends in an accent-coloured Privacy
 * Policy link. onAttach makes the hosting context the PrivacyListener when that context implements
 * the interface. AgreeClickListener reports true to it, while releasing the back key reports
 * false. With no listener attached, neither choice is reported, but agreeing still saves the shown
 * flag and dismisses the dialog.
 */
package app.privacy.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.image.fun.stickers.create.maker.R;

import app.ui.dialog.BaseDialog;

/**
 * Privacy prompt that can only be left by agreeing, or by declining with back, which closes the
 * app; outside touches do not cancel it.
 */
public class PrivacyDialog extends BaseDialog {
    public interface PrivacyListener {
        void onPrivacyResult(boolean agreed);
    }

    /**
     * Null unless the attaching context implements PrivacyListener; both callbacks check for null
     * before using it.
     */
    public PrivacyListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        // Both the activity and the context must exist, so building the dialog before the fragment
        // is attached throws IllegalStateException.
        if (activity == null) {
            throw new IllegalStateException("activity is null");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("context is null");
        }
        View privacyView = View.inflate(context, R.layout.privacy_dialog, null);

        TextView agreeView = privacyView.findViewById(R.id.yes);
        agreeView.setOnClickListener(new AgreeClickListener(this));

        SpannableStringBuilder string = new SpannableStringBuilder();
        string.append(getString(R.string.privacy_content));
        string.append(" ");
        // len marks where the link text starts, after the content and one space, and both spans
        // run from there to the end. For example, 40 characters of content give the range 41 to 55
        // for the 14-character link text.
        int len = string.length();
        string.append("Privacy Policy");
        int color = ContextCompat.getColor(context, R.color.colorAccent);
        PolicyLinkSpan spanner = new PolicyLinkSpan(this);
        string.setSpan(spanner, len, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        string.setSpan(span, len, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView textView = privacyView.findViewById(R.id.content);
        textView.setText(string);
        // LinkMovementMethod is needed for clickable spans in this text to respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        builder.setView(privacyView);
        builder.setCancelable(false);
        // The back key declines instead of cancelling; the host then closes the app
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Reporting only on ACTION_UP gives a single false per press. Returning true for
                // both the down and up events of the back key consumes it, so back never closes
                // the dialog; other keys return false and keep their default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && listener != null) {
                    listener.onPrivacyResult(false);
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        Dialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PrivacyListener) {
            listener = (PrivacyListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
