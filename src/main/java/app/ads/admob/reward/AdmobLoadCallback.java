/*
 * Relays the result of an AdMob rewarded-ad load to a RewardCallback, tagging each event with the
 * ad unit id given at construction. AdmobAdapter passes its per-load AdLoadCallback in as the
 * listener, and that callback caches the ad before it is notified.
 */
package app.ads.admob.reward;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.ads.mediation.reward.RewardCallback;
import app.util.StringBuilderUtil;

/**
 * Callback when admob Reward AD is loaded.
 */

public class AdmobLoadCallback extends RewardedAdLoadCallback {
    public RewardCallback listener;
    /**
     * The SDK callbacks carry no ad unit id, so this stored id is what every event reports.
     */
    public String adId;

    public AdmobLoadCallback(String adId, RewardCallback listener) {
        this.listener = listener;
        this.adId = adId;
    }
    /**
     * Load failure
     */
    @Override
    public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
        StringBuilderUtil.appendAndLog(StringBuilderUtil.newBuilder("admob failed "), adId);
        super.onRewardedAdFailedToLoad(loadAdError);
      // With a null listener, the failure is only logged.
      if (listener != null) {
          listener.onLoadFailed(adId);
      }
    }

    /**
     * Loaded
     */
    @Override
    public void onRewardedAdLoaded() {
        StringBuilderUtil.appendAndLog(StringBuilderUtil.newBuilder("admob loaded "), adId);
        super.onRewardedAdLoaded();
        // With a null listener, the load is only logged and nothing is cached.
        if (listener != null) {
            listener.onLoaded(adId);
        }
    }
}
