/*
 * Holds the request callback and a list of loaded interstitials per unit, which the adapter drains
 * on show and the load listener fills.
 */
package app.ads.mediation.adapter.facebook.interstitial;

import com.facebook.ads.InterstitialAd;

import app.ads.mediation.callback.AdRequestCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loaded Audience Network interstitials, by unit id.
 */
public class InterstitialManager {
    public AdRequestCallback callback;
    public final Map<String, List<InterstitialAd>> adCache = new ConcurrentHashMap<>();

    public boolean isInterstitialReady(String unitId) {
        List<InterstitialAd> ads = adCache.get(unitId);
        // A unit with no entry and a unit whose list was emptied by showing are both not ready.
        return ads != null && !ads.isEmpty();
    }
}
