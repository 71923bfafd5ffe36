/*
 * Fans out one ad unit's events. Load results go first to the request callback and then to the
 * caller's callback, while shown, closed and clicked events go to the caller only.
 */
package app.ads.mediation.callback;

/**
 * Passes an ad unit's events to the caller's callback, and its load results also to the SDK's
 * request callback; either may be null.
 */
public class AdCallbackWrapper implements AdCallback {
    public final String unitId;
    public final AdCallback callback;
    public final AdRequestCallback requestCallback;

    public AdCallbackWrapper(String unitId, AdCallback callback, AdRequestCallback requestCallback) {
        this.unitId = unitId;
        this.callback = callback;
        this.requestCallback = requestCallback;
    }

    @Override
    public void onLoaded(String unitId) {
        // The request callback is always called before the caller's, in the same order for both
        // success and failure.
        if (requestCallback != null) requestCallback.onLoaded(unitId);
        if (callback != null) callback.onLoaded(unitId);
    }

    @Override
    public void onLoadFailed(String unitId) {
        if (requestCallback != null) requestCallback.onLoadFailed(unitId);
        if (callback != null) callback.onLoadFailed(unitId);
    }

    @Override
    public void onShown(String unitId) {
        // Display, close and click events never reach the request callback.
        if (callback != null) callback.onShown(unitId);
    }

    @Override
    public void onClosed(String unitId) {
        if (callback != null) callback.onClosed(unitId);
    }

    @Override
    public void onClicked(String unitId) {
        if (callback != null) callback.onClicked(unitId);
    }
}
