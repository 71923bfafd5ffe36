// Stand-in for the in-house ad mediation SDK (its obfuscated d.m.a.* classes; no public package): what the app hands to
// AdSdk.init: its network adapters, the slot-list loaders, the ads-on switch and the event tracker.
package com.qisiemoji.mediation;

import android.os.Bundle;

import java.util.List;

import app.ads.base.BaseAdapter;
import app.ads.mediation.callback.AdRequestCallback;

public final class AdConfig {
    public interface AdSwitch {
        boolean isAdEnabled();
    }

    public interface EventTracker {
        void logEvent(String adId, String action, Bundle extras);
    }

    public final boolean debug;
    public final List<BaseAdapter> adapters;
    public final SlotLoader remoteLoader;
    public final SlotLoader localLoader;
    public final AdSwitch adSwitch;
    public final EventTracker eventTracker;
    /** Handed to every adapter; it reports the adapters' load results to the event tracker. */
    public final AdRequestCallback requestCallback = new AdRequestCallback() {
        @Override
        public void onLoaded(String unitId) {
            track(unitId, "loaded");
        }

        @Override
        public void onLoadFailed(String unitId) {
            track(unitId, "load_failed");
        }
    };

    public AdConfig(Builder builder) {
        debug = builder.debug;
        adapters = builder.adapters;
        remoteLoader = builder.remoteLoader;
        localLoader = builder.localLoader;
        adSwitch = builder.adSwitch;
        eventTracker = builder.eventTracker;
    }

    void track(String adId, String action) {
        if (eventTracker != null) eventTracker.logEvent(adId, action, null);
    }

    public static final class Builder {
        public boolean debug;
        public List<BaseAdapter> adapters;
        public SlotLoader remoteLoader;
        public SlotLoader localLoader;
        public AdSwitch adSwitch;
        public EventTracker eventTracker;
    }
}
