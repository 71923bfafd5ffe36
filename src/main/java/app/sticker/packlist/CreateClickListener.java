/*
 * Handles taps on the pack list's bottom action button, and what it does depends on the fragment's
 * type. For "online" it returns to MainActivity and finishes the current activity. Otherwise it
 * either opens the DIY editor or, when the fragment is locked, starts the subscription screen with
 * request code 201. StickerPackListFragment.onActivityResult answers that code by opening the
 * editor after a successful result. Every path that gets past the activity check ends with one
 * analytics event under the fragment's page name.
 */
package app.sticker.packlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ads.sdk.core.analytics.AnalyticsTracker;
import app.ads.AdManager;
import app.common.view.AppUtils;
import com.milavia.sticker.maker.diy.DiyStickerActivity;
import com.milavia.sticker.maker.home.activity.MainActivity;
import com.milavia.sticker.maker.subscription.SubscriptionActivity;

public final class CreateClickListener implements View.OnClickListener {
    public final StickerPackListFragment fragment;

    public CreateClickListener(StickerPackListFragment stickerPackListFragment) {
        this.fragment = stickerPackListFragment;
    }

    @Override
    public final void onClick(View view) {
        StickerPackListFragment stickerPackListFragment = this.fragment;
        Activity activity = stickerPackListFragment.getActivity();
        // A detached fragment has no activity to start from, so nothing is launched or logged.
        if (activity == null) {
            return;
        }
        String analyticsPage;
        Bundle bundle;
        String event;
        if ("online".equals(stickerPackListFragment.type)) {
            AnalyticsTracker analytics = AdManager.getSdk().analytics;
            Intent intent = new Intent(activity, MainActivity.class);
            // CLEAR_TOP brings an existing MainActivity forward and drops activities above it, and
            // finish() then closes this one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            stickerPackListFragment.startActivity(intent);
            analytics.logEvent(activity, "stickerDownloadsGetMore");
            activity.finish();
            // Still valid after finish() because getAnalyticsPage reads only the fragment's type
            // field.
            analyticsPage = stickerPackListFragment.getAnalyticsPage();
            bundle = AppUtils.createDefaultBundle();
            event = "get_more_click";
        } else {
            // locked is recomputed in the fragment's onResume from premium status and the DIY pack
            // count, so it reflects the state when the screen was last resumed.
            if (stickerPackListFragment.locked) {
                // Locked: show the subscription page first; the result is handled in onActivityResult
                SubscriptionActivity.Companion companion = SubscriptionActivity.companion;
                Context context = stickerPackListFragment.getContext();
                // Without a context the subscription screen is not shown, but create_click is
                // still logged.
                if (context != null) {
                    stickerPackListFragment.startActivityForResult(companion.createIntent(context, "diys_create_enter_popup", null, null, false), 201);
                }
            } else {
                stickerPackListFragment.startActivity(DiyStickerActivity.intentFactory.createIntent(activity, "diys_create_click"));
            }
            analyticsPage = stickerPackListFragment.getAnalyticsPage();
            bundle = AppUtils.createDefaultBundle();
            event = "create_click";
        }
        AppUtils.logAnalyticsEvent(analyticsPage, event, bundle);
    }
}
