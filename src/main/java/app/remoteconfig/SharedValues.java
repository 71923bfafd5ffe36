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
    public static Boolean firstRun;
    public static Long installTime;

    /** True for the whole first run of the app after it was installed. */
    public static boolean isFirstRun() {
        if (firstRun == null) {
            SharedPreferences prefs = AppPrefs.getInstance().prefs;
            firstRun = !prefs.contains("first_run_done");
            prefs.edit().putBoolean("first_run_done", true).apply();
        }
        return firstRun;
    }

    /** The time the app was first installed, in milliseconds; 0 if unknown. */
    public static long getInstallTime() {
        if (installTime == null) {
            Context context = FunApplication.getContext();
            try {
                installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
                installTime = 0L;
            }
        }
        return installTime;
    }
}
