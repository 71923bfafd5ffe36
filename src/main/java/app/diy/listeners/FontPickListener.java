/*
 * Decides what happens when a font is tapped in the text editor. Fonts that are free, or whose
 * download URL is already in the activity's unlockedResources, are applied at once through
 * selectFont. Ad-gated fonts are parked in the activity's pendingItem and selectedIndex, and a
 * RewardDialog showing the font icon opens with the activity as its callback. The parked font is
 * then still on hand when the dialog reports back.
 */
package app.diy.listeners;

import androidx.fragment.app.FragmentManager;

import com.milavia.sticker.maker.diy.activity.StickerMakerActivity;
import com.milavia.sticker.maker.diy.model.Font;
import com.image.fun.stickers.create.maker.R;

import app.ui.reward.RewardDialog;
import app.diy.list.FontAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class FontPickListener implements FontAdapter.FontClickListener {

    public final StickerMakerActivity activity;

    public FontPickListener(StickerMakerActivity stickerMakerActivity) {
        this.activity = stickerMakerActivity;
    }

    @Override
    public void onFontSelected(Font font, int position, FontAdapter fontAdapter) {
        Intrinsics.checkNotNullParameter(font, "font");
        Intrinsics.checkNotNullParameter(fontAdapter, "fontAdapter");
        // Taps on a font that is still downloading are ignored entirely.
        if (!font.getDownloading()) {
            if (!font.getWatchAds() || this.activity.unlockedResources.contains(font.getDownloadUrl())) {
                StickerMakerActivity stickerMakerActivity = this.activity;
                stickerMakerActivity.selectFont(font, position);
                return;
            }
            // pendingItem and selectedIndex are set before the dialog opens, because the dialog
            // itself is given only the icon URL and the tint.
            this.activity.pendingItem = font;
            this.activity.selectedIndex = position;
            String iconUrl = font.getIconUrl();
            Intrinsics.checkNotNullParameter(iconUrl, "url");
            Intrinsics.checkNotNullParameter("diy_text_dialog", "layout");
            Integer num = null;
            // Only non-colourful fonts get the accent tint; tintColor stays null for colourful
            // ones so their icon shows its own colours.
            if (!font.isColorful()) {
                num = Integer.valueOf(this.activity.getResources().getColor(R.color.colorAccent));
            }
            FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
            StickerMakerActivity callbackActivity = this.activity;
            Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
            Intrinsics.checkNotNullParameter(callbackActivity, "onRewardCallback");
            RewardDialog rewardDialog = new RewardDialog();
            rewardDialog.callback = callbackActivity;
            rewardDialog.titleText = null;
            rewardDialog.tintColor = num;
            rewardDialog.imageUrl = iconUrl;
            // Font icons use the non-square image, unlike the note and shader dialogs.
            rewardDialog.useSquareImage = false;
            rewardDialog.trackingId = "diy_text_dialog";
            rewardDialog.showSafely(fragmentManager, "rewardDialog");
        }
    }
}
