package app.ads.admob.reward;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

import app.ads.admob.AdRequestExtras;
import app.ads.admob.AdRequestTargeting;
import app.ads.mediation.callback.AdRequestCallback;
import app.ads.mediation.log.AdLog;
import app.ads.mediation.reward.AdLoadCallback;
import app.ads.mediation.reward.RewardCallback;
import app.ads.mediation.reward.RewardedAdNetwork;
import app.util.StringBuilderUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The admob AD data source
 */
public class AdmobAdapter implements RewardedAdNetwork {
    public AdRequestTargeting adRequestTargeting;
    public AdRequestExtras adRequestExtras;

    /**
     * Loaded ads by ad unit id. An entry is added only after its load succeeds and removed when
     * shown, so each loaded ad is shown at most once.
     */
    public Map<String, RewardedAd> rewardedAds = new ConcurrentHashMap<>();
    /**
     * Callback of the most recent load by ad unit id. Show passes on the one of the shown id, so
     * its events go to that id's callback.
     */
    public Map<String, AdLoadCallback> pendingLoader = new ConcurrentHashMap<>();
    public AdRequestCallback callback;
    public AdmobAdapter(AdRequestTargeting adRequestTargeting, AdRequestExtras adRequestExtras) {
        this.adRequestTargeting = adRequestTargeting;
        this.adRequestExtras = adRequestExtras;

    }

    @Override
    public void loadRewarded(Context context, String adId, RewardCallback listener) {
        AdLog.log("start load admob " + adId);
        // A cached ad is reported loaded at once with no new request. The new listener replaces
        // the one on the id's load callback, so later show events reach it.
        if (isRewardedReady(adId)) {
            if (pendingLoader.get(adId) != null && listener != null){
                pendingLoader.get(adId).rewardCallback = listener;
            }
            if (listener != null) {
                listener.onLoaded(adId);
            }
            return;
        }
        RewardedAd rewardedAd = new RewardedAd(context, adId);
        AdRequest.Builder builder = new AdRequest.Builder();
        // Extras, then targeting, go onto the same builder; either may be null and is then
        // skipped.
        if (adRequestExtras != null) {
            adRequestExtras.apply(builder);
        }
        if (adRequestTargeting != null) {
            adRequestTargeting.apply(builder);
        }
        final AdRequest adRequest = builder.build();
        AdLoadCallback loadCallback = new AdLoadCallback(adId, listener, callback) {

            @Override
            public void onLoaded(String loadedId) {
                // Cache the ad under the requested id
                rewardedAds.put(adId, rewardedAd);
                StringBuilderUtil.appendAndLog(new StringBuilder().append("admob put ").append(adId), " into cache ");
                // The ad is cached before the listener is told, so isRewardedReady is already true when
                // onLoaded reaches it.
                super.onLoaded(loadedId);
            }
        };
        rewardedAd.loadAd(adRequest, new AdmobLoadCallback(adId, loadCallback));
        pendingLoader.put(adId, loadCallback);
    }

    @Override
    public void show(Activity activity, String adId) {
        RewardedAd rewardedAd = rewardedAds.get(adId);
        if (rewardedAd != null) {
            rewardedAd.show(activity, new AdmobRewardCallback(adId, pendingLoader.get(adId)));
            // With no cached ad for the id, nothing is shown and no callback fires.
            rewardedAds.remove(adId);
        }
    }

    @Override
    public boolean isRewardedReady(String adId) {
        boolean isValid = rewardedAds.get(adId) != null;
        AdLog.log("admob contains "+ adId + " ? " +isValid);
        return isValid;
    }
}
