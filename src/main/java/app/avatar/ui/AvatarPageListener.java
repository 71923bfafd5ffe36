/*
 * Reacts to the sticker pager landing on a page. It records the index on the activity, rebuilds
 * the current sticker pack and logs a tab_switch analytics event with that pack's key. The scroll
 * callbacks do nothing.
 */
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
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The index is set before buildStickerPack and getCurrentPack run.
        this.activity.setSelectedIndex(position);
        AvatarStickersActivity.buildStickerPack(this.activity);
        Bundle createDefaultBundle = AppUtils.createDefaultBundle();
        StickerPack stickerPack = this.activity.getCurrentPack();
        // With no current pack, tab_key is put as null.
        createDefaultBundle.putString("tab_key", stickerPack != null ? stickerPack.getKey() : null);
        AppUtils.logAnalyticsEvent("a_stickers", "tab_switch", createDefaultBundle);
    }
}
