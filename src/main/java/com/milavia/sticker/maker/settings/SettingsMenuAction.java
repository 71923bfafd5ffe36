/*
 * Turns a settings menu choice into its effect. Each instance holds a numeric action code and the
 * settings screen, and invoke dispatches on the code. Codes 0 to 2 log an event and then show the
 * rate dialog, open a feedback email or share a text. Code 3 opens the subscription screen and
 * code 4 opens the store listing.
 */
package com.milavia.sticker.maker.settings;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import app.common.view.AppUtils;
import app.rate.dialog.RateUsDialog;
import com.milavia.sticker.maker.subscription.SubscriptionActivity;
import com.image.fun.stickers.create.maker.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SettingsMenuAction extends Lambda<Unit> implements Function0<Unit> {
    public final int action;
    /**
     * This is typed as Object, but every branch casts it to SettingsActivity, so any other type
     * fails with ClassCastException when invoke runs.
     */
    public final Object activity;

    public SettingsMenuAction(int action, Object activity) {
        // Passing 0 to the superclass gives the function its arity, matching the no-argument
        // invoke.
        super(0);
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Unit invoke() {
        int code = this.action;
        if (code != 0) {
            if (code == 1) {
                AppUtils.logFallbackEvent("feedback_dialog", "enter_click");
                Activity settingsActivity = (SettingsActivity) this.activity;
                // The address and the subject both come from the same activity's string resources.
                AppUtils.sendEmail(settingsActivity, settingsActivity.getString(R.string.feedback_email), ((SettingsActivity) this.activity).getString(R.string.feedback_subject));
                return Unit.INSTANCE;
            } else if (code == 2) {
                AppUtils.logFallbackEvent("share", "enter_click");
                Activity activity = (SettingsActivity) this.activity;
                // The share message is the option_share format string, with the share-button store
                // URL filled in as its one argument.
                String string = activity.getString(R.string.option_share, new Object[]{"https://play.google.com/store/apps/details?id=com.image.fun.stickers.create.maker&referrer=utm_source%3Dshare_button"});
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.optio…Constants.MENU_SHARE_URL)");
                AppUtils.shareText(activity, string);
                return Unit.INSTANCE;
            } else if (code == 3) {
                // last argument is the mask of parameters left at their default values
                SubscriptionActivity.Companion.startWithDefaults(SubscriptionActivity.companion, (SettingsActivity) this.activity, "settings", null, null, 0, false, 60);
                return Unit.INSTANCE;
            } else if (code == 4) {
                // The referrer here differs from the one in the shared link.
                AppUtils.openPlayStoreLink((SettingsActivity) this.activity, "https://play.google.com/store/apps/details?id=com.image.fun.stickers.create.maker&referrer=utm_source%3Dsetting_update_button");
                return Unit.INSTANCE;
            } else {
                throw null;
            }
        } else {
            AppUtils.logFallbackEvent("rate_dialog", "enter_click");
            RateUsDialog.Companion companion = RateUsDialog.companion;
            // The dialog is attached through the activity's support fragment manager rather than
            // shown directly.
            FragmentManager supportFragmentManager = ((SettingsActivity) this.activity).getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
            // last argument is the mask of parameters left at their default values
            RateUsDialog.Companion.showWithDefaults(companion, supportFragmentManager, null, null, 0, 14);
            return Unit.INSTANCE;
        }
    }
}
