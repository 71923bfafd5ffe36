// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served by a registry): the SDK entry point;
// initializing reports success on the main looper with the locale's country.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public final class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        // The country comes from the default locale here, unlike the SDK, whose configuration
        // country comes from its servers.
        String country = Locale.getDefault().getCountry();
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(() -> country));
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void setMediationProvider(String provider) {
    }
}
