// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk, not served by a
// registry): test and debug settings, which the stand-in ignores.
package com.facebook.ads;

import android.content.Context;

import java.util.Collection;

public final class AdSettings {
    public enum IntegrationErrorMode { INTEGRATION_ERROR_CRASH_DEBUG_MODE }

    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
    }

    /**
     * The SDK then serves test ads, but nothing changes here.
     */
    public static void setTestMode(boolean testMode) {
    }

    public static void turnOnSDKDebugger(Context context) {
    }

    public static void addTestDevices(Collection<String> devices) {
    }
}
