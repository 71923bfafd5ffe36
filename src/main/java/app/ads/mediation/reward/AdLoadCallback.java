/*
 * Sits between a network adapter and two listeners for one rewarded unit, so the adapter sees a
 * single RewardCallback. Load outcomes reach the SDK's request callback first and the reward
 * callback second; shown, closed, clicked and rewarded events skip the SDK. Each call forwards the
 * unit id it receives, not the stored unitId field.
 */
package app.ads.mediation.reward;

import app.ads.mediation.callback.AdRequestCallback;

/**
 * Passes a rewarded unit's events to the current rewardCallback, and its load results also to the
 * SDK's request callback; either may be null.
 */
public class AdLoadCallback extends RewardCallback {
    public final String unitId;
    /**
     * Mutable, so a later caller can swap in its own listener and receive the remaining events;
     * setting it to null silences them.
     */
    public RewardCallback rewardCallback;
    public final AdRequestCallback requestCallback;

    public AdLoadCallback(String unitId, RewardCallback rewardCallback, AdRequestCallback requestCallback) {
        this.unitId = unitId;
        this.rewardCallback = rewardCallback;
        this.requestCallback = requestCallback;
    }

    @Override
    public void onLoaded(String unitId) {
        if (requestCallback != null) requestCallback.onLoaded(unitId);
        if (rewardCallback != null) rewardCallback.onLoaded(unitId);
    }

    @Override
    public void onLoadFailed(String unitId) {
        if (requestCallback != null) requestCallback.onLoadFailed(unitId);
        if (rewardCallback != null) rewardCallback.onLoadFailed(unitId);
    }

    @Override
    public void onShown(String unitId) {
        if (rewardCallback != null) rewardCallback.onShown(unitId);
    }

    @Override
    public void onClosed(String unitId) {
        if (rewardCallback != null) rewardCallback.onClosed(unitId);
    }

    @Override
    public void onClicked(String unitId) {
        if (rewardCallback != null) rewardCallback.onClicked(unitId);
    }

    @Override
    public void onRewarded(String unitId) {
        if (rewardCallback != null) rewardCallback.onRewarded(unitId);
    }
}
