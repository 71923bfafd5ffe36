/*
 * Logs which text-sticker group a tab tap opened, with the group's type as the source.
 */
package app.diy.listeners;

import android.os.Bundle;

import app.common.view.AppUtils;
import app.util.text.TabSelectListener;

import com.milavia.sticker.maker.diy.model.NoteConfig;

public final class TabClickTracker implements TabSelectListener {

    public final NoteConfig config;

    public TabClickTracker(NoteConfig noteConfig) {
        this.config = noteConfig;
    }

    @Override
    public void onTabClick(int position) {
        // Positions past the end of the config data are ignored, so extra tabs log nothing; with 3
        // groups, position 3 is skipped.
        if (position < this.config.getData().size()) {
            Bundle bundle = AppUtils.createDefaultBundle();
            bundle.putString("source", this.config.getData().get(position).getType());
            AppUtils.logAnalyticsEvent("sticker_diy", "sticker_time", bundle);
        }
    }
}
