/*
 * Passes the Audience Network SDK's initialization result to the app's InitCallback as its success
 * flag and message, and drops the result when no callback was given.
 */
package app.ads.facebook;

import com.facebook.ads.AudienceNetworkAds;

import app.ads.base.InitCallback;

public final class FacebookInitListener implements AudienceNetworkAds.InitListener {
    public final InitCallback callback;

    public FacebookInitListener(InitCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onInitialized(com.facebook.ads.AudienceNetworkAds.InitResult result) {
        if (callback != null) {
            callback.onInitResult(result.isSuccess(), result.getMessage());
        }
    }
}
