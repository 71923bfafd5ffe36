/*
 * Every event method defaults to doing nothing, so a listener overrides only the events it cares
 * about.
 */
package app.ads.mediation.reward;

/**
 * Events of one rewarded ad unit of a network adapter, each with the unit id.
 */
public abstract class RewardCallback {
    public void onLoaded(String unitId) {
    }

    public void onLoadFailed(String unitId) {
    }

    public void onShown(String unitId) {
    }

    public void onClosed(String unitId) {
    }

    public void onClicked(String unitId) {
    }

    public void onRewarded(String unitId) {
    }
}
