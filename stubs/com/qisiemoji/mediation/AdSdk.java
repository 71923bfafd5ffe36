// Stand-in for the in-house ad mediation SDK (its obfuscated d.m.a.* classes; no public package): the SDK singleton.
// init() takes the slot list from the config's loaders (local first, the remote one replaces it);
// its managers serve a placement when ads are on and the slot list has a unit of that kind for it.
// No network: a served request loads at once. Callbacks run on the main looper.
package com.qisiemoji.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qisiemoji.mediation.model.Slot;

import java.util.HashMap;
import java.util.Map;

import ads.sdk.core.analytics.AnalyticsTracker;
import app.ads.base.BaseAdapter;
import app.ads.base.InitCallback;

public final class AdSdk {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AdSdk INSTANCE = new AdSdk();

    public AdConfig config;
    public Context context;
    public final InterstitialManager interstitial = new InterstitialManager(this);
    public final RewardManager rewardManager = new RewardManager(this);
    public final NativeAdLoader nativeAdLoader = new NativeAdLoader(this);
    public final AdRenderer adRenderer = new AdRenderer();
    public final NativeAdRenderer nativeAdRenderer = new NativeAdRenderer();
    public final AnalyticsTracker analytics = new AnalyticsTracker();
    private volatile Map<String, Slot> slots = new HashMap<>();

    public static AdSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AdConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
        SlotLoader.Emitter emitter = list -> {
            Map<String, Slot> map = new HashMap<>();
            for (Slot slot : list) map.put(slot.slotId, slot);
            slots = map;
        };
        if (config.localLoader != null) config.localLoader.load(emitter);
        if (config.remoteLoader != null) config.remoteLoader.load(emitter);
    }

    public Slot getSlot(String slotId) {
        return slots.get(slotId);
    }

    boolean serves(String slotId, String type) {
        if (config == null || (config.adSwitch != null && !config.adSwitch.isAdEnabled())) return false;
        Slot slot = slots.get(slotId);
        if (slot == null || slot.adSources == null) return false;
        for (Slot.Source source : slot.adSources) {
            if (type.equals(source.type)) return true;
        }
        return false;
    }

    /** Reports an adapter's start-up result to the log. */
    public static final class AdapterInit implements InitCallback {
        private final BaseAdapter adapter;

        public AdapterInit(AdSdk sdk, BaseAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onInitResult(boolean succeed, String message) {
            Log.d("AdSdk", adapter.getClass().getSimpleName() + " init " + succeed + ": " + message);
        }
    }
}
