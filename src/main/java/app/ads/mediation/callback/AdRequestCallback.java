/*
 * Reports each adapter load's outcome, success or failure, by ad unit id.
 */
package app.ads.mediation.callback;

/**
 * The SDK's own listener on every adapter load.
 */
public interface AdRequestCallback {
    void onLoaded(String unitId);

    void onLoadFailed(String unitId);
}
