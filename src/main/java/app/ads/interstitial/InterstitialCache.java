/*
 * Keeps loaded MAX interstitials as a list per ad unit id and reports a unit as ready when its
 * list is not empty. InterstitialCacheListener adds loaded ads to this same map.
 */
package app.ads.interstitial;

import com.applovin.mediation.ads.MaxInterstitialAd;

import app.ads.mediation.callback.AdRequestCallback;
import app.ads.mediation.interstitial.AdNetwork;
import app.ads.mediation.log.AdLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InterstitialCache implements AdNetwork {
    public Map<String, List<MaxInterstitialAd>> adCache = new ConcurrentHashMap<>();
    public AdRequestCallback callback;

    @Override
    public void setCallback(AdRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean isInterstitialReady(String adUnitId) {
        List<MaxInterstitialAd> ads = adCache.get(adUnitId);
        // The first query for an unknown unit stores an empty list for it, so this query and later
        // ones find a list and return false.
        if (ads == null) {
            adCache.put(adUnitId, ads = new ArrayList<>());
        }
        ads = adCache.get(adUnitId);
        boolean exist = ads.size() > 0;
        AdLog.log("applovin contains " + adUnitId + " ? " + exist);
        return exist;
    }
}
