/*
 * Unlock dialog that earns its unlock by a rewarded video on the "stickerDetailReward" slot. The
 * slot is preloaded when the dialog is built. Tapping the action loads the slot again with
 * rewardCallback, whose onAdLoaded shows the ad at once. A granted reward reports unlock result 8,
 * a closed ad starts a reload with no listener for next time, and a failure shows a toast. The
 * name, icon and report action that the overrides return are fixed in the constructor.
 */
package app.ui.reward;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.qisiemoji.mediation.AdListener;
import com.qisiemoji.mediation.RewardManager;

import app.ads.AdManager;

import com.image.fun.stickers.create.maker.R;

public final class DetailRewardDialog extends UnlockDialog {
    public final String rewardTag;
    public final int iconRes;
    public final String eventName;
    public final AdListener rewardCallback;

    @Override
    public String getDialogName() {
        return this.rewardTag;
    }

    @Override
    public void onDialogDestroyed() {
    }

    @Override
    public String getActionLabel() {
        Context context = this.getContext();
        // With no attached context there is no resource to read, so the label falls back to the
        // empty string.
        if (context != null) {
            return context.getString(R.string.reward_to_unlock);
        }
        return "";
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
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RewardManager rewardManager = AdManager.getSdk().rewardManager;
        // Preload with no listener so that a later tap may find the ad ready; the base dialog is
        // built whether or not the ad SDK is present.
        if (rewardManager != null) {
            rewardManager.load(this.getActivity(), "stickerDetailReward", null);
        }

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onActionClicked() {
        // The ad load starts before the base class handles the click; with no activity nothing is
        // loaded, but the base handling still runs.
        if (this.getActivity() != null) {
            RewardManager rewardManager = AdManager.getSdk().rewardManager;
            if (rewardManager != null) {
                rewardManager.load(this.getActivity(), "stickerDetailReward", this.rewardCallback);
            }
        }

        super.onActionClicked();
    }

    public DetailRewardDialog() {
        this.rewardTag = "detail_reward_dialog";
        this.iconRes = R.drawable.ic_vip_video;
        this.eventName = "watch_video_click";
        // onAdLoaded and onAdFailed re-read getActivity() on each call and skip their work once
        // the dialog is detached.
        this.rewardCallback = new AdListener() {
            @Override
            public void onAdClosed(String slotId) {
                RewardManager rewardManager = AdManager.getSdk().rewardManager;
                if (rewardManager != null) {
                    // Reload after the ad closes so the next tap can show an ad quickly; with no
                    // listener passed, this load shows nothing by itself.
                    rewardManager.load(DetailRewardDialog.this.getActivity(), "stickerDetailReward", null);
                }
            }

            @Override
            public void onAdLoaded(String unitId) {
                FragmentActivity activity = DetailRewardDialog.this.getActivity();
                if (activity != null) {
                    RewardManager rewardManager = AdManager.getSdk().rewardManager;
                    if (rewardManager != null) {
                        rewardManager.show(activity, unitId);
                    }
                }
            }

            @Override
            public void onAdFailed(String slotId) {
                FragmentActivity activity = DetailRewardDialog.this.getActivity();
                if (activity != null) {
                    Toast.makeText(activity, R.string.connection_error_title, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRewarded(String unitId) {
                // Only a granted reward unlocks; a closed or failed ad leaves the result unset.
                DetailRewardDialog.this.setUnlockResult(8);
            }
        };
    }
}
