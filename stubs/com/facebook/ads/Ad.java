// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk, not served by a
// registry): an ad unit.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
