/*
 * Passes AppLovin MAX rewarded-ad events to a RewardCallback for one ad unit. When a listener is
 * set, MAX callbacks are forwarded to it with the unit id given at construction, and most of them
 * are logged. The reward grant goes through this object's own onRewarded, which forwards it as
 * well. Video start, video completion and display failure are ignored. The other RewardCallback
 * hooks are empty, and onLoaded is left for subclasses to replace with caching, as
 * RewardedAdManager does.
 */
package app.ads.rewarded;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import app.ads.mediation.log.AdLog;
import app.ads.mediation.reward.RewardCallback;

public class RewardedAdListener extends RewardCallback implements MaxRewardedAdListener {
    public RewardCallback listener;
    public String adUnitId;


    public RewardedAdListener(String adUnitId, RewardCallback listener) {
        this.listener = listener;
        this.adUnitId = adUnitId;
    }

    @Override
    public void onLoaded(String slotUnitId) {
        // Subclasses override this to cache the loaded ad
        throw null;
    }

    @Override
    public void onClicked(String slotUnitId) {
    }

    @Override
    public void onClosed(String slotUnitId) {
    }

    @Override
    public void onShown(String slotUnitId) {
    }

    @Override
    public void onLoadFailed(String slotUnitId) {
    }

    /**
     * Unlike the other hooks, this override lets the reward reach the listener, and it reports
     * adUnitId in place of the slotUnitId argument.
     */
    @Override
    public void onRewarded(String slotUnitId) {
        if (listener != null) {
            listener.onRewarded(adUnitId);
        }
    }

    @Override
    public void onRewardedVideoStarted(MaxAd maxAd) {

    }

    @Override
    public void onRewardedVideoCompleted(MaxAd maxAd) {

    }

    /**
     * The reward's type and amount are dropped, so the listener learns only which unit gave a
     * reward.
     */
    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        onRewarded(adUnitId);
    }

    /**
     * onLoaded stores the ad before the callback is told, so a readiness check inside that
     * callback already sees it.
     */
    @Override
    public void onAdLoaded(MaxAd ad) {
        onLoaded(adUnitId);
        if (listener != null) {
            listener.onLoaded(adUnitId);
        }
        AdLog.log("applovin loaded " + adUnitId);
    }

    @Override
    public void onAdLoadFailed(String s, MaxError maxError) {
        if (listener != null) {
            listener.onLoadFailed(adUnitId);
        }
        AdLog.log("applovin failed " + adUnitId);
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        if (listener != null) {
            listener.onShown(adUnitId);
        }
        AdLog.log("applovin shown " + adUnitId);
    }

    /**
     * Nothing is forwarded or logged when showing fails.
     */
    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        if (listener != null) {
            listener.onClosed(adUnitId);
        }
        AdLog.log("applovin closed " + adUnitId);
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        if (listener != null) {
            listener.onClicked(adUnitId);
        }
        AdLog.log("applovin clicked " + adUnitId);
    }
}
