/*
 * Handles a tap on a text shader. Shaders that are free, or whose download URL is in
 * unlockedResources, are applied through applyTextShader. Ad-gated ones are parked in pendingItem
 * and selectedIndex, and then a square, untinted RewardDialog shows the shader image with the
 * activity as its callback.
 */
package app.diy.listeners;

import androidx.fragment.app.FragmentManager;

import com.milavia.sticker.maker.diy.activity.StickerMakerActivity;
import com.milavia.sticker.maker.diy.model.TextShader;

import app.ui.reward.RewardDialog;
import app.sticker.note.callback.ShaderSelectListener;

import kotlin.jvm.internal.Intrinsics;

public final class TextShaderPickListener implements ShaderSelectListener {

    public final StickerMakerActivity activity;

    public TextShaderPickListener(StickerMakerActivity stickerMakerActivity) {
        this.activity = stickerMakerActivity;
    }

    @Override
    public void onShaderSelected(TextShader textShader, int position) {
        Intrinsics.checkNotNullParameter(textShader, "textShader");
        // This is the same unlockedResources set the font picker checks, keyed by download URL.
        if (!textShader.getWatchAds() || this.activity.unlockedResources.contains(textShader.getDownloadUrl())) {
            StickerMakerActivity stickerMakerActivity = this.activity;
            stickerMakerActivity.applyTextShader(textShader, position);
            return;
        }
        // pendingItem is also written by the font picker, so a later font or shader prompt
        // replaces this one.
        this.activity.pendingItem = textShader;
        this.activity.selectedIndex = position;
        String downloadUrl = textShader.getDownloadUrl();
        Intrinsics.checkNotNullParameter("diy_sticker_dialog", "layout");
        Intrinsics.checkNotNullParameter(downloadUrl, "url");
        FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
        StickerMakerActivity callbackActivity = this.activity;
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        Intrinsics.checkNotNullParameter(callbackActivity, "onRewardCallback");
        RewardDialog rewardDialog = new RewardDialog();
        rewardDialog.callback = callbackActivity;
        rewardDialog.titleText = null;
        rewardDialog.tintColor = null;
        rewardDialog.imageUrl = downloadUrl;
        rewardDialog.useSquareImage = true;
        // The tracking id is the note picker's diy_sticker_dialog, not one specific to shaders.
        rewardDialog.trackingId = "diy_sticker_dialog";
        rewardDialog.showSafely(fragmentManager, "rewardDialog");
    }
}
