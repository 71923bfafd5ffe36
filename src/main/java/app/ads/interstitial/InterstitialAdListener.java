/*
 * Turns AppLovin MAX interstitial events into the app's AdCallback events for one ad unit. Each
 * MAX callback is forwarded to the wrapped listener when one is set and is logged, and it carries
 * the unit id stored at construction rather than any id MAX passes in. This class's own AdCallback
 * methods are empty hooks. onLoaded is the one that subclasses replace to store the ad, and
 * onAdLoaded runs it before the listener is notified.
 */
package app.ads.interstitial;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import app.ads.mediation.callback.AdCallback;

import app.ads.mediation.log.AdLog;

public class InterstitialAdListener implements AdCallback, MaxAdListener {
    /**
     * Every forwarded event and log line reports this id, and onAdLoadFailed also uses it in place
     * of its own unitId argument.
     */
    public String adUnitId;
    public AdCallback listener;


    public InterstitialAdListener(String adUnitId, AdCallback callback) {

        this.listener = callback;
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
     * onLoaded stores the ad before the external callback hears of the load, so a readiness check
     * made inside that callback already sees it.
     */
    @Override
    public void onAdLoaded(MaxAd maxAd) {
        onLoaded(adUnitId);
        if (listener != null) {
            listener.onLoaded(adUnitId);
        }
        AdLog.log("applovin loaded " + adUnitId);
    }

    @Override
    public void onAdLoadFailed(String unitId, MaxError maxError) {
        AdLog.log("applovin failed " + adUnitId + " -> " + maxError.getMessage());
        if (listener != null) {
            listener.onLoadFailed(adUnitId);
        }
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        if (listener != null) {
            listener.onShown(adUnitId);
        }
        AdLog.log("applovin shown " + adUnitId);
    }

    /**
     * A display failure is only logged. The listener is not told, so nothing reaches it from this
     * path.
     */
    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        AdLog.log("applovin onAdDisplayFailed " + adUnitId + " " + maxError.getMessage());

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
