/*
 * Declares the five lifecycle events that a network adapter reports for one ad unit, each one
 * carrying the unit id.
 */
package app.ads.mediation.callback;

/**
 * Events of one ad unit of a network adapter, each with the unit id.
 */
public interface AdCallback {
    void onLoaded(String unitId);

    void onLoadFailed(String unitId);

    void onShown(String unitId);

    void onClosed(String unitId);

    void onClicked(String unitId);
}
