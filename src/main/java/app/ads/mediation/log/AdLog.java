/*
 * Sends adapter debug messages to logcat at debug level, all under one tag.
 */
package app.ads.mediation.log;

import android.util.Log;

/**
 * Debug log of the ad adapters.
 */
public final class AdLog {
    public static void log(String message) {
        Log.d("AdLog", message);
    }
}
