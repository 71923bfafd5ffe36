package app.avatar.ui;

import android.os.Bundle;

import com.milavia.sticker.maker.avatar.activity.AvatarStickersActivity;
import com.milavia.sticker.maker.data.model.StickerPack;
import com.google.android.material.tabs.TabLayout;

import app.common.view.AppUtils;

import r.t.c.h;

/**
 * Logs tab analytics. a() and b() send the same "tab_click" event with the selected pack key, and
 * c() sends nothing.
 */
public final class AvatarTabListener implements TabLayout.c {
    public final AvatarStickersActivity activity;

    public AvatarTabListener(AvatarStickersActivity avatarStickersActivity) {
        this.activity = avatarStickersActivity;
    }

    @Override
    public void a(TabLayout.f fVar) {
        h.e(fVar, "tab");
        Bundle createDefaultBundle = AppUtils.createDefaultBundle();
        StickerPack stickerPack = this.activity.selectedPack;
        // The pack is read when the event fires. With no pack selected, tab_key is null.
        createDefaultBundle.putString("tab_key", stickerPack != null ? stickerPack.getKey() : null);
        AppUtils.logAnalyticsEvent("a_stickers", "tab_click", createDefaultBundle);
    }

    @Override
    public void b(TabLayout.f fVar) {
        h.e(fVar, "tab");
        Bundle createDefaultBundle = AppUtils.createDefaultBundle();
        StickerPack stickerPack = this.activity.selectedPack;
        createDefaultBundle.putString("tab_key", stickerPack != null ? stickerPack.getKey() : null);
        AppUtils.logAnalyticsEvent("a_stickers", "tab_click", createDefaultBundle);
    }

    @Override
    public void c(TabLayout.f fVar) {
        h.e(fVar, "tab");
    }
}
