/*
 * Switches a RateUsDialog from rating mode to feedback mode when its animation ends. It hides
 * every star, sets the title to the thanks text, relabels the call-to-action as feedback, and
 * animates the root view's alpha to 1 over 100 ms. It reads the dialog's view fields directly, so
 * onCreateDialog must have set them first.
 */
package app.rate.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

import com.image.fun.stickers.create.maker.R;

public final class RateAnimationListener extends AnimatorListenerAdapter {
    public final RateUsDialog dialog;

    public RateAnimationListener(RateUsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        View[] starViews = this.dialog.starViews;
        for (View v : starViews) {
            // logBackClick then reports "feedback" because the stars are no longer visible.
            v.setVisibility(View.GONE);
        }

        TextView titleView = this.dialog.titleView;
        titleView.setText(R.string.rate_thanks);
        TextView ctaView = this.dialog.ctaView;
        ctaView.setText(R.string.feedback_cat);
        View rateView = this.dialog.rootView;
        rateView.animate().alpha(1.0F).setDuration(100L).start();
    }
}
