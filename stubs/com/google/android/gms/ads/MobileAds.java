// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads 19.x, not served by a
// registry): the SDK entry point; it needs no start-up here.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    /**
     * Does nothing here, unlike the library, which starts its SDK.
     */
    public static void initialize(Context context) {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
