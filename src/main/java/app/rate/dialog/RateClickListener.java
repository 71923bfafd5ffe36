/*
 * Routes every click in the rating dialog by which view was hit: first the close icon, then the
 * stars, then the CTA, whose mode is read from whether the stars are still shown.
 */
package app.rate.dialog;

import android.animation.ObjectAnimator;
import android.view.View;

import com.image.fun.stickers.create.maker.R;

import app.common.view.AppUtils;
import app.sticker.AppPrefs;

/**
 * The one click listener of RateUsDialog's stars, CTA and close icon. A star sets the rating; the
 * CTA in rating mode records a five-star rating and opens the Play Store, then fades the dialog
 * into feedback mode (RateAnimationListener); the CTA in feedback mode sends an email.
 */
public final class RateClickListener implements View.OnClickListener {
    public final RateUsDialog dialog;

    public RateClickListener(RateUsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The close icon is tested first, so it dismisses in either mode and logs nothing.
        if (view.getId() == R.id.close_iv) {
            dialog.dismissAllowingStateLoss();
            return;
        }
        View[] stars = dialog.starViews;
        // A star's index in starViews gives the rating; for example the third star, index 2, sets
        // 3.
        for (int i = 0; i < stars.length; i++) {
            if (stars[i] == view) {
                dialog.setRating(i + 1);
                RateUsDialog.logStarClick(dialog);
                return;
            }
        }
        // Feedback mode is recognised by the first star no longer being visible; any click
        // reaching here is the CTA.
        if (stars[0].getVisibility() != View.VISIBLE) {
            dialog.logRateClick(false);
            AppUtils.sendEmail(view.getContext(), dialog.getString(R.string.feedback_email), dialog.getString(R.string.feedback_subject));
            dialog.dismissAllowingStateLoss();
            return;
        }
        dialog.logRateClick(true);
        // Only the top rating, equal to the number of stars, saves the flags and opens the store.
        // A lower rating goes straight to the fade.
        if (dialog.rating == stars.length) {
            AppPrefs.getInstance().prefs.edit().putBoolean("rated_five_star", true).putInt("rated_version_code", 386).apply();
            AppUtils.openPlayStoreLink(view.getContext(), "https://play.google.com/store/apps/details?id=com.image.fun.stickers.create.maker");
        }
        // Fades the whole dialog to transparent over 100 ms, and RateAnimationListener then takes
        // it into feedback mode.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(dialog.rootView, View.ALPHA, 0f).setDuration(100L);
        fadeOut.addListener(new RateAnimationListener(dialog));
        fadeOut.start();
    }
}
