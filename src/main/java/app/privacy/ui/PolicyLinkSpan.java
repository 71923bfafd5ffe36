/*
 * Makes the policy text in PrivacyDialog clickable: a tap builds a VIEW intent for the policy
 * address and starts it from the tapped view's context.
 */
package app.privacy.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The "Privacy Policy" link in the privacy prompt: opens the policy page in a browser.
 */
public final class PolicyLinkSpan extends ClickableSpan {
    /** Placeholder: the real policy address is not in the code. */
    public static final String PRIVACY_POLICY_URL = "https://privacy-policy.example/";

    public final PrivacyDialog dialog;

    public PolicyLinkSpan(PrivacyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_POLICY_URL));
        // The intent is started only when some activity can handle it, so a tap does nothing
        // instead of throwing ActivityNotFoundException when nothing can open the address.
        if (intent.resolveActivity(widget.getContext().getPackageManager()) != null) {
            widget.getContext().startActivity(intent);
        }
    }
}
