package app.ads.rewardedcache;

import com.applovin.mediation.ads.MaxRewardedAd;

import app.ads.mediation.callback.AdRequestCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds a map from unit id to a list of MAX rewarded ads and a request callback, with no methods.
 */
public class RewardedCache {
    public final Map<String, List<MaxRewardedAd>> adCache = new ConcurrentHashMap<>();
    public AdRequestCallback callback;
}
