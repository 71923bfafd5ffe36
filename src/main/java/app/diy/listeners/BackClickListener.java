/*
 * Handles the back icon in the sticker-pack editor: it closes the activity unless confirmDiscard
 * keeps it open, then logs the click.
 */
package app.diy.listeners;

import android.view.View;

import app.common.view.AppUtils;

public final class BackClickListener implements View.OnClickListener {

    public final DiyStickerActivity2 activity;

    public BackClickListener(DiyStickerActivity2 parent) {
        this.activity = parent;
    }

    @Override
    public final void onClick(View view) {
        DiyStickerActivity2 diyStickerActivity2 = activity;
        // A true result from confirmDiscard keeps the activity open, and the analytics event below
        // is logged in both cases.
        if (!diyStickerActivity2.confirmDiscard()) {
            diyStickerActivity2.finish();
        }
        AppUtils.logAnalyticsEvent("diy", "back_icon_click", AppUtils.createDefaultBundle());
    }
}
