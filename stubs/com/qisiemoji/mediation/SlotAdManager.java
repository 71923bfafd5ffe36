// Stand-in for the in-house ad mediation SDK (its obfuscated d.m.a.* classes; no public package): loads and shows the
// full-screen ads of one kind. A load that the SDK serves reports loaded; show reports shown and
// closed to the listener of the last load.
package com.qisiemoji.mediation;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class SlotAdManager {
    final AdSdk sdk;
    private final String type;
    private final Map<String, AdListener> ready = new HashMap<>();

    SlotAdManager(AdSdk sdk, String type) {
        this.sdk = sdk;
        this.type = type;
    }

    public void load(Context context, String slotId, AdListener listener) {
        AdSdk.MAIN.post(() -> {
            if (!sdk.serves(slotId, type)) {
                if (listener != null) listener.onAdFailed(slotId);
                return;
            }
            ready.put(slotId, listener);
            sdk.config.track(slotId, "loaded");
            if (listener != null) listener.onAdLoaded(slotId);
        });
    }

    public boolean isReady(String slotId) {
        return ready.containsKey(slotId);
    }

    public void show(Activity activity, String slotId) {
        if (!ready.containsKey(slotId)) return;
        AdListener listener = ready.remove(slotId);
        AdSdk.MAIN.post(() -> {
            sdk.config.track(slotId, "shown");
            if (listener == null) return;
            listener.onAdShown(slotId);
            onShown(listener, slotId);
            listener.onAdClosed(slotId);
        });
    }

    void onShown(AdListener listener, String slotId) {
    }

    /** Takes the loaded ad of the slot, if any. */
    boolean take(String slotId) {
        if (!ready.containsKey(slotId)) return false;
        ready.remove(slotId);
        return true;
    }
}
