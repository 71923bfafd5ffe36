/*
 * Unlock dialog whose action opens a text share of a store link, and which counts the dialog being
 * stopped after that tap as a completed share. onActionClicked sets shareClicked before it
 * launches the share, onResume clears the flag, and onStop reports unlock result 1 while the flag
 * is still set. So a stop unlocks only if it follows a tap with no resume in between.
 */
package app.ui.reward;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.common.view.AppUtils;

import com.image.fun.stickers.create.maker.R;

public final class ShareRewardDialog extends UnlockDialog {
    public boolean shareClicked;
    public final String shareTag;
    public final int iconRes;
    public final String eventName;

    @Override
    public String getDialogName() {
        return this.shareTag;
    }

    @Override
    public int getIconRes() {
        return this.iconRes;
    }

    @Override
    public String getReportAction() {
        return this.eventName;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActionClicked() {
        this.shareClicked = true;
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            // The store link is passed as the format argument of the option_share string.
            String shareText = this.getString(R.string.option_share, "https://play.google.com/store/apps/details?id=com.image.fun.stickers.create.maker&referrer=utm_source%3Dshare_to_unlock");
            AppUtils.shareTextFromFragment(this, shareText, activity);
        }

        super.onActionClicked();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag on each resume means that after coming back, a later stop unlocks only
        // if there has been another tap.
        this.shareClicked = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Returning from the share screen counts as having shared
        if (this.shareClicked) {
            this.setUnlockResult(1);
        }
    }

    @Override
    public String getActionLabel() {
        Context context = this.getContext();
        // With no attached context the label falls back to the empty string.
        if (context != null) {
            return context.getString(R.string.share_to_unlock);
        }
        return "";
    }

    @Override
    public void onDialogDestroyed() {
    }

    public ShareRewardDialog() {
        super();
        this.shareTag = "share_dialog";
        this.iconRes = R.drawable.ic_share;
        this.eventName = "share_click";
    }
}
