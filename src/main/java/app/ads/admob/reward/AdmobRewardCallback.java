/*
 * Forwards the open, close and reward events of a shown AdMob rewarded ad to a RewardCallback
 * under a fixed ad unit id. AdmobAdapter.show creates one per show and passes in the id's most
 * recent load callback, so events go to whichever listener that load callback last held.
 */
package app.ads.admob.reward;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

import app.ads.mediation.reward.RewardCallback;
import app.util.StringBuilderUtil;

/**
 * The admob Reward AD callback, forwards the response to the
 * listener
 */
public class AdmobRewardCallback extends RewardedAdCallback {
    public RewardCallback listener;
    public String adId;
    /**
     * The listener can be null when no load was recorded for the id; each event then is only
     * logged.
     */
    public AdmobRewardCallback(String adId, RewardCallback listener) {
        this.listener = listener;
        this.adId = adId;
    }

    @Override
    public void onRewardedAdClosed() {
        StringBuilderUtil.appendAndLog(StringBuilderUtil.newBuilder("admob closed "), adId);
        super.onRewardedAdClosed();
       if (listener != null) {
           listener.onClosed(adId);
       }
    }

    @Override
    public void onRewardedAdOpened() {
        StringBuilderUtil.appendAndLog(StringBuilderUtil.newBuilder("admob shown "), adId);
        super.onRewardedAdOpened();
        if (listener != null) {
            listener.onShown(adId);
        }
    }


    /**
     * User earned reward
     */
    @Override
    public void onUserEarnedReward(RewardItem reward) {
        StringBuilderUtil.appendAndLog(StringBuilderUtil.newBuilder("admob reward "), adId);
        if (listener != null) {
            listener.onRewarded(adId);
        }
    }




}
