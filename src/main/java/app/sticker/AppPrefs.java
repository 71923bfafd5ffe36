/*
 * Holds the private "app_prefs" file, built lazily by getInstance from FunApplication.appContext;
 * the helper methods read and write through prefs.
 */
package app.sticker;

import android.content.Context;
import android.content.SharedPreferences;

import com.milavia.sticker.maker.FunApplication;

/**
 * The app's SharedPreferences. Callers know the one SharedPreferences under three names.
 */
public final class AppPrefs {
    private static AppPrefs instance;

    private final Context context;
    public final SharedPreferences prefs;
    public final SharedPreferences preferences;
    public final SharedPreferences sharedPreferences;

    private AppPrefs(Context context) {
        this.context = context;
        prefs = preferences = sharedPreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so concurrent first calls build one holder. The context test compares
     * references, so any different context object rebuilds it.
     */
    public static synchronized AppPrefs getInstance() {
        // A new application context (a new process, or a new test) gets its own preferences.
        if (instance == null || instance.context != FunApplication.appContext) {
            instance = new AppPrefs(FunApplication.appContext);
        }
        return instance;
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply updates memory at once and writes the file in the background, so a read straight
        // after already sees the value.
        prefs.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
