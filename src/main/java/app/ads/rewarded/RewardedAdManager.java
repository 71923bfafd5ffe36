/*
 * Loads, caches and shows AppLovin MAX rewarded ads, holding at most one loaded ad per unit id.
 * loadRewarded reports an ad that is already cached right away, or else starts a MAX load whose
 * listener stores the ad in rewardedCache when it succeeds. show plays the ad and removes it, so
 * the unit is not ready again until the next load finishes. Each load's callback is wrapped in an
 * AdLoadCallback together with the shared request callback, and the latest wrapper for each unit
 * is kept in pendingRequest.
 */
package app.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.ads.MaxRewardedAd;

import app.ads.mediation.callback.AdRequestCallback;
import app.ads.mediation.log.AdLog;
import app.ads.mediation.reward.AdLoadCallback;
import app.ads.mediation.reward.RewardCallback;
import app.ads.mediation.reward.RewardedAdNetwork;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RewardedAdManager implements RewardedAdNetwork {
    public final Map<String, MaxRewardedAd> rewardedCache = new ConcurrentHashMap<>();
    /**
     * This is read when each AdLoadCallback is built, so assigning a new value later does not
     * reach loads that have already started.
     */
    public AdRequestCallback callback;
    public final Map<String, AdLoadCallback> pendingRequest = new ConcurrentHashMap<>();

    @Override
    public void loadRewarded(Context context, String adUnitId, RewardCallback callback) {
        // A cached ad is reported loaded at once. A non-null caller callback also replaces the one
        // on the unit's latest request, so its later show and close events reach this caller.
        if (isRewardedReady(adUnitId)) {
            if (pendingRequest.get(adUnitId) != null && callback != null) {
                pendingRequest.get(adUnitId).rewardCallback = callback;
            }
            if (callback != null) {
                callback.onLoaded(adUnitId);
            }
            return;
        }
        // A context that is not an Activity starts no load, and its callback hears nothing,
        // neither success nor failure.
        if (context instanceof Activity) {
            MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(adUnitId, (Activity) context);
            AdLoadCallback loadCallback = new AdLoadCallback(adUnitId, callback, this.callback);
            rewardedAd.setListener(new RewardedAdListener(adUnitId, loadCallback) {
                @Override
                public void onLoaded(String slotUnitId) {
                    // This replaces any ad already cached for the unit, so only the newest one is
                    // kept.
                    RewardedAdManager.this.rewardedCache.put(adUnitId, rewardedAd);
                    AdLog.log("applovin put " + adUnitId + " into cache ");
                }
            });
            rewardedAd.loadAd();
            // The most recent request of each unit is remembered, and it is what the ready branch
            // above rebinds.
            pendingRequest.put(adUnitId, loadCallback);
        }
    }

    @Override
    public void show(Activity activity, String adUnitId) {
        MaxRewardedAd rewardedAd = rewardedCache.get(adUnitId);
        // When no ad is cached, the call does nothing and reports nothing.
        if (rewardedAd != null) {
            rewardedAd.showAd();
            rewardedCache.remove(adUnitId);
        }
    }

    @Override
    public boolean isRewardedReady(String adUnitId) {
        MaxRewardedAd rewardedAd = rewardedCache.get(adUnitId);
        boolean exist = rewardedAd != null;
        AdLog.log("applovin contains " + adUnitId + " ? " + exist);
        return exist;
    }
}
