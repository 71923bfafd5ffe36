// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads 19.x, not served by a
// registry): the advertising-id reader. Without Google Play services there is no id, so it fails as the
// real one does on such a device.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public final class AdvertisingIdClient {
    public static final class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("Google Play services not available");
    }
}
