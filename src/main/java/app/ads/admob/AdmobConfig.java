/*
 * Carries the AdMob network extras from its builder into the config, next to the fields that
 * AdapterConfig copies.
 */
package app.ads.admob;

import android.os.Bundle;

import app.ads.base.AdapterConfig;

import java.util.Map;

/**
 * AdMob adapter setup: the common settings plus the network extras sent with every request.
 */
public class AdmobConfig extends AdapterConfig {
    public Map<Class<?>, Bundle> networkExtras;

    public AdmobConfig(Builder builder) {
        super(builder);
        // Only the map reference is stored, so later changes to the builder's map are seen through
        // the config.
        this.networkExtras = builder.networkExtras;
    }

    public static class Builder extends AdapterConfig.Builder {
        public Map<Class<?>, Bundle> networkExtras;
    }
}
