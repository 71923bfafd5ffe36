/*
 * Holds the context that AdvertisingIdTask uses to get the AppLovin SDK instance.
 */
package app.ads.applovin;

import android.content.Context;

public final class ContextProviderImpl implements ContextProvider{
    public final Context context;

    public ContextProviderImpl(Context context) {
        this.context = context;
    }
}
