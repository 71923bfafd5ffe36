/*
 * Registers the SDK's load listener on an adapter and asks whether an interstitial unit is ready
 * to show.
 */
package app.ads.mediation.interstitial;

import app.ads.mediation.callback.AdRequestCallback;

/**
 * The interstitial part of a network adapter.
 */
public interface AdNetwork {
    void setCallback(AdRequestCallback callback);

    boolean isInterstitialReady(String unitId);
}
