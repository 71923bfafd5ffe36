/*
 * Loads Audience Network rewarded videos and keeps at most one per unit id. It forwards their
 * listener events, including reward and close, through an AdLoadCallback built from the reward
 * callback and the request callback.
 */
package app.ads.mediation.adapter.facebook.rewarded;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import app.ads.mediation.callback.AdRequestCallback;
import app.ads.mediation.reward.AdLoadCallback;
import app.ads.mediation.reward.RewardCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads Audience Network rewarded videos and keeps one loaded video per unit id.
 */
public class RewardedManager {
    public AdRequestCallback callback;
    public final Map<String, RewardedVideoAd> rewardedCache = new ConcurrentHashMap<>();

    public boolean isRewardedReady(String unitId) {
        return rewardedCache.get(unitId) != null;
    }

    public void loadRewarded(Context context, String unitId, RewardCallback rewardCallback) {
        // A cached video answers at once to the reward callback only; the request callback is not
        // told.
        if (isRewardedReady(unitId)) {
            if (rewardCallback != null) rewardCallback.onLoaded(unitId);
            return;
        }
        // The request callback is captured when the load starts, so a later setCallback does not
        // affect this load.
        AdLoadCallback events = new AdLoadCallback(unitId, rewardCallback, callback);
        RewardedVideoAd ad = new RewardedVideoAd(context, unitId);
        ad.loadAd(ad.buildLoadAdConfig().withAdListener(new RewardedVideoAdListener() {
            @Override
            public void onAdLoaded(Ad loaded) {
                // put replaces any video already stored under this unit, so only the latest
                // successful load is kept.
                rewardedCache.put(unitId, ad);
                events.onLoaded(unitId);
            }

            @Override
            public void onError(Ad failed, AdError error) {
                events.onLoadFailed(unitId);
            }

            @Override
            public void onAdClicked(Ad clicked) {
                events.onClicked(unitId);
            }

            @Override
            public void onLoggingImpression(Ad shown) {
                events.onShown(unitId);
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Finishing the video is what counts as the reward here.
                events.onRewarded(unitId);
            }

            @Override
            public void onRewardedVideoClosed() {
                events.onClosed(unitId);
            }
        }).build());
    }
}
