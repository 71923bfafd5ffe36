package app.avatar.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.milavia.sticker.maker.avatar.activity.AvatarStickersActivity;
import com.milavia.sticker.maker.data.model.StickerPack;
import com.google.android.material.tabs.TabLayout;
import com.image.fun.stickers.create.maker.R;

import app.common.view.AppUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * Logs tab analytics and moves the tab highlight. Selecting and reselecting send the same
 * "tab_click" event with the selected pack key, and unselecting sends nothing.
 */
public final class AvatarTabListener implements TabLayout.OnTabSelectedListener {
    public final AvatarStickersActivity activity;

    public AvatarTabListener(AvatarStickersActivity avatarStickersActivity) {
        this.activity = avatarStickersActivity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
        highlight(tab, true);
        Bundle createDefaultBundle = AppUtils.createDefaultBundle();
        StickerPack stickerPack = this.activity.getCurrentPack();
        // The pack is read when the event fires. With no pack selected, tab_key is null.
        createDefaultBundle.putString("tab_key", stickerPack != null ? stickerPack.getKey() : null);
        AppUtils.logAnalyticsEvent("a_stickers", "tab_click", createDefaultBundle);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
        Bundle createDefaultBundle = AppUtils.createDefaultBundle();
        StickerPack stickerPack = this.activity.getCurrentPack();
        createDefaultBundle.putString("tab_key", stickerPack != null ? stickerPack.getKey() : null);
        AppUtils.logAnalyticsEvent("a_stickers", "tab_click", createDefaultBundle);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
        highlight(tab, false);
    }

    // The selected tab gets white text and a visible indicator. Others get white_alpha_50 text and
    // an indicator that is hidden but still takes space.
    static void highlight(TabLayout.Tab tab, boolean selected) {
        View view = tab.getCustomView();
        if (view != null) {
            ((TextView) view.findViewById(android.R.id.text1)).setTextColor(ContextCompat.getColor(view.getContext(), selected ? R.color.white : R.color.white_alpha_50));
            view.findViewById(R.id.indicator).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
