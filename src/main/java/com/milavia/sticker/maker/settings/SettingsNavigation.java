/*
 * Makes the settings screen's up arrow take the same path as the back key by calling the
 * activity's onBackPressed.
 */
package com.milavia.sticker.maker.settings;

import android.app.Activity;

/**
 * Up navigation of the settings screen: it goes back the way the back key does.
 */
final class SettingsNavigation {
    private SettingsNavigation() {
    }

    static void navigateUp(Activity activity) {
        activity.onBackPressed();
    }
}
