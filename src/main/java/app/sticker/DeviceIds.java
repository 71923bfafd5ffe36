/*
 * Static access to two ids: androidId is a plain field, null until assigned, while the device id
 * is read and written straight through DUID.INSTANCE and nothing is kept here.
 */
package app.sticker;

import com.milavia.sticker.maker.ad.config.model.DUID;

/**
 * The device's ids: the Android id, and the device id (duid) that DUID stores.
 */
public final class DeviceIds {
    public static String androidId;

    public static String getDeviceId() {
        return DUID.INSTANCE.getDeviceId();
    }

    public static void setDeviceId(String deviceId) {
        DUID.INSTANCE.setDeviceId(deviceId);
    }
}
