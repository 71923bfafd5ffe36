// Stand-in for the in-house ad mediation SDK (its obfuscated d.m.a.* classes; no public package): native placements.
// preload() loads a slot's ad; load() hands the loaded ad to the callback, or reports failure.
package com.qisiemoji.mediation;

import android.content.Context;

public final class NativeAdLoader extends SlotAdManager {
    NativeAdLoader(AdSdk sdk) {
        super(sdk, "native");
    }

    public void preload(Context context, String slotId, AdSize size, AdListener listener) {
        load(context, slotId, listener);
    }

    public void load(String slotId, NativeAdCallback callback) {
        boolean loaded = take(slotId);
        AdSdk.MAIN.post(() -> {
            if (loaded) {
                sdk.config.track(slotId, "shown");
                callback.onNativeAdReady(new NativeAd<>(slotId, null));
            } else {
                callback.onAdFailed();
            }
        });
    }
}
