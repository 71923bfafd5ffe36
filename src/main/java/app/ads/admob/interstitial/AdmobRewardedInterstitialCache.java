/*
 * Holds AdMob rewarded interstitial ads in a thread-safe map keyed by string, each paired with an
 * extra object, together with a request callback.
 */
package app.ads.admob.interstitial;

import android.util.Pair;

import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import app.ads.admob.AdRequestExtras;
import app.ads.admob.AdRequestTargeting;
import app.ads.mediation.callback.AdRequestCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdmobRewardedInterstitialCache {
    /**
     * ConcurrentHashMap accepts concurrent reads and writes but rejects null keys and values.
     */
    public Map<String, Pair<RewardedInterstitialAd, Object>> cache = new ConcurrentHashMap<>();
    public AdRequestCallback callback;

    public AdmobRewardedInterstitialCache(AdRequestTargeting adRequestTargeting, AdRequestExtras adRequestExtras) {
    }
}
