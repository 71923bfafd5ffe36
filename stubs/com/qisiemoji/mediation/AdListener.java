// Stand-in for the in-house ad mediation SDK (its obfuscated d.m.a.* classes; no public package): events of one placement,
// each with its slot id.
package com.qisiemoji.mediation;

public abstract class AdListener {
    public void onAdLoaded(String slotId) {
    }

    public void onAdFailed(String slotId) {
    }

    public void onAdShown(String slotId) {
    }

    public void onAdClosed(String slotId) {
    }

    public void onAdClicked(String slotId) {
    }

    public void onRewarded(String slotId) {
    }
}
