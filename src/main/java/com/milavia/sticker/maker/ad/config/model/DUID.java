/*
 * Supplies a per-install device id kept in shared preferences under the duid key. The first
 * request creates a random UUID, strips its four dashes to leave 32 hex characters, and persists
 * that value for later calls.
 */
package com.milavia.sticker.maker.ad.config.model;

import app.sticker.AppPrefs;

import java.util.UUID;

public final class DUID {
    public static final DUID INSTANCE = new DUID();
    private static final String KEY_DEVICE_ID = "duid";
    private static String deviceId;

    private DUID() {
    }

    public final String getDeviceId() {
        // The stored value is re-read on every call and overwrites the static field, so
        // preferences, not the field, decide the result.
        deviceId = AppPrefs.getInstance().sharedPreferences.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            String uuid = UUID.randomUUID().toString();
            setDeviceId(uuid.replace("-", ""));
        }
        String id = deviceId;
        if (id == null) {
            return AppPrefs.getInstance().sharedPreferences.getString(KEY_DEVICE_ID, null);
        }
        return id;
    }

    public final void setDeviceId(String id) {
        // The field is set before the asynchronous apply, so the caller above sees the new id at
        // once.
        deviceId = id;
        AppPrefs.getInstance().sharedPreferences.edit().putString(KEY_DEVICE_ID, id).apply();
    }
}
