/*
 * Reads the device's advertising id and registers it as AppLovin's only test device.
 * AppLovinAdapter runs it on a new thread in debug mode, since reading the id blocks. The AppLovin
 * SDK instance comes from the provider's context, not from the context used for the id lookup.
 */
package app.ads.applovin;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import app.ads.mediation.log.AdLog;

import java.util.Collections;

/**
 * Reads the advertising id and registers it as an AppLovin test device
 */

public final class AdvertisingIdTask implements Runnable {
    public final Context context;
    public final ContextProvider provider;

    public AdvertisingIdTask(Context context, ContextProvider provider) {
        this.context = context;
        this.provider = provider;
    }

    @Override
    public final void run() {
        try {
            AdvertisingIdClient.Info adInfo = com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context);
            // A missing info object or id ends the task quietly, with no test device set.
            if (adInfo == null) return;

            String advertisingId = adInfo.getId();
            if (advertisingId == null) return;

            AdLog.log("gaid ->" + advertisingId);
            // The provider must be a ContextProviderImpl; any other type throws
            // ClassCastException.
            AppLovinSdk.getInstance(((ContextProviderImpl)provider).context).getSettings().setTestDeviceAdvertisingIds(Collections.singletonList(advertisingId));
        } catch (Exception e) {
            // Any failure, such as the lookup or the cast, is printed and leaves the test device
            // list unchanged.
            e.printStackTrace();
        }
    }
}
