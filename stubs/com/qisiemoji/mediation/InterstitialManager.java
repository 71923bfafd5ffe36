// Stand-in for the in-house ad mediation SDK (its obfuscated d.m.a.* classes; no public package): interstitial placements.
package com.qisiemoji.mediation;

public final class InterstitialManager extends SlotAdManager {
    InterstitialManager(AdSdk sdk) {
        super(sdk, "interstitial");
    }
}
