/*
 * Passes the completion of AppLovin SDK initialization to an InitCallback, reporting success
 * together with the country code from the SDK configuration.
 */
package app.ads.applovin;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import app.ads.base.InitCallback;

/**
 * Forwards the AppLovin SDK initialization result to the callback.
 */

public final class AppLovinInitListener implements AppLovinSdk.SdkInitializationListener {
    public final InitCallback callback;

    public AppLovinInitListener(InitCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSdkInitialized(AppLovinSdkConfiguration configuration) {
        // With no callback, the result is dropped.
        if (callback == null) return;

        // Success is reported as true on every completion.
        callback.onInitResult(true, configuration.getCountryCode());
    }
}
