// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk, not served by a
// registry): banner sizes.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize();
}
