// Stand-in for the in-house ad mediation SDK (its obfuscated d.m.a.* classes; no public package): rewarded placements;
// showing one also reports the reward.
package com.qisiemoji.mediation;

public final class RewardManager extends SlotAdManager {
    RewardManager(AdSdk sdk) {
        super(sdk, "reward");
    }

    @Override
    void onShown(AdListener listener, String slotId) {
        listener.onRewarded(slotId);
    }
}
