/*
 * Listens for one MAX interstitial load and, when it succeeds, appends that ad to the list in the
 * shared InterstitialCache. The base class then tells the external callback.
 */
package app.ads.interstitial;

import com.applovin.mediation.ads.MaxInterstitialAd;

import app.ads.mediation.callback.AdCallback;
import app.ads.mediation.log.AdLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InterstitialCacheListener extends InterstitialAdListener {
    public final String slotId;
    public final MaxInterstitialAd ad;
    public final InterstitialCache cache;

    public InterstitialCacheListener(InterstitialCache cache, String unitId, AdCallback callback, String slotId, MaxInterstitialAd ad) {
        super(unitId, callback);
        this.cache = cache;
        this.slotId = slotId;
        this.ad = ad;
    }

    @Override
    public void onLoaded(String adUnit) {
        Map<String, List<MaxInterstitialAd>> interstitialCache = cache.adCache;
        // The ad is stored under slotId, not under the adUnit argument, so isInterstitialReady
        // finds it only when it is asked with that slot id.
        List<MaxInterstitialAd> ads = interstitialCache.get(slotId);
        if (ads == null) {
            interstitialCache.put(slotId, ads = new ArrayList<>());
        }
        ads.add(ad);
        AdLog.log("applovin put " + slotId + " into cache ");
    }
}
