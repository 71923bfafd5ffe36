/*
 * Static process-wide settings; CachingAvatarDataSource refuses fetches and option saves while
 * initialized stays false.
 */
package app.avatar.config;

import android.content.Context;

public final class AvatarConfig {
    public static Context appContext = null;

    public static String productName = null;

    public static String avatarKey = null;

    public static String deviceId = null;

    public static int appVersion = 0;

    public static boolean initialized = false;
}
