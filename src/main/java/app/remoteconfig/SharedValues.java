package app.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import app.sticker.AppPrefs;

import com.milavia.sticker.maker.FunApplication;

/**
 * Process-wide static values, null until first read.
 */
public final class SharedValues {
    public static Boolean cachedFlag;
    public static Long cachedTimestamp;

    /** True for the whole first run of the app after it was installed. */
    public static boolean getCachedFlag() {
        if (cachedFlag == null) {
            SharedPreferences prefs = AppPrefs.getInstance().prefs;
            cachedFlag = !prefs.contains("first_run_done");
            prefs.edit().putBoolean("first_run_done", true).apply();
        }
        return cachedFlag;
    }

    /** The time the app was first installed, in milliseconds; 0 if unknown. */
    public static long getCachedInstallTime() {
        if (cachedTimestamp == null) {
            Context context = FunApplication.getContext();
            try {
                cachedTimestamp = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
                cachedTimestamp = 0L;
            }
        }
        return cachedTimestamp;
    }
}
