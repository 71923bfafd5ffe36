// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads 19.x, not served by a
// registry): an ad request with its network extras and test devices.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdRequest {
    /**
     * Both fields are public here so callers can read back what was built, unlike the library's
     * AdRequest, which exposes no such fields.
     */
    public final Map<Class<?>, Bundle> networkExtras;
    public final List<String> testDevices;

    private AdRequest(Builder builder) {
        this.networkExtras = builder.extras;
        this.testDevices = builder.devices;
    }

    public static final class Builder {
        private final Map<Class<?>, Bundle> extras = new HashMap<>();
        private final List<String> devices = new ArrayList<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            this.extras.put(adapterClass, extras);
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            devices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
