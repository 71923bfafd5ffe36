package app.avatar.ui;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.milavia.sticker.maker.avatar.activity.AvatarStickersActivity;
import com.milavia.sticker.maker.data.model.StickerPack;

import app.common.view.AppUtils;

public final class AvatarPageListener implements ViewPager.OnPageChangeListener {
    public final AvatarStickersActivity activity;

    public AvatarPageListener(AvatarStickersActivity avatarStickersActivity) {
        this.activity = avatarStickersActivity;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        // The index is stored first, then updateSelectedPage runs. The event then logs the pack
        // key as it stands after that call.
        this.activity.setSelectedIndex(i);
        AvatarStickersActivity.buildStickerPack(this.activity);
        Bundle createDefaultBundle = AppUtils.createDefaultBundle();
        StickerPack stickerPack = this.activity.getCurrentPack();
        createDefaultBundle.putString("tab_key", stickerPack != null ? stickerPack.getKey() : null);
        AppUtils.logAnalyticsEvent("a_stickers", "tab_switch", createDefaultBundle);
    }
}
