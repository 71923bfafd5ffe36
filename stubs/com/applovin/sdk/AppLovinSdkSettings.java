// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served by a registry): SDK settings.
package com.applovin.sdk;

import java.util.List;

public final class AppLovinSdkSettings {
    /**
     * Ignored here, unlike the SDK, which then logs verbosely.
     */
    public void setVerboseLogging(boolean verbose) {
    }

    public void setTestDeviceAdvertisingIds(List<String> ids) {
    }
}
