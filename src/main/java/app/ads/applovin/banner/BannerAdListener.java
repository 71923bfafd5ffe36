/*
 * Forwards events from an AppLovin MAX banner to an AdCallback. Load, load failure, click and
 * display are each logged and passed on under the id given at construction. Expand, collapse,
 * display failure and hide do nothing. A null listener leaves only the log line.
 */
package app.ads.applovin.banner;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import app.ads.mediation.callback.AdCallback;
import app.util.StringBuilderUtil;

public class BannerAdListener implements MaxAdViewAdListener {
    public AdCallback listener;
    public String adId;
    public BannerAdListener(String adId, AdCallback listener) {
        this.listener = listener;
        this.adId = adId;
    }


    @Override
    public void onAdExpanded(final MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(final MaxAd ad) {

    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // The id reported is the stored one, not an id taken from the MaxAd.
        StringBuilderUtil.appendAndLog(new StringBuilder().append("applovin loaded "), adId);
        if (listener != null) {
            listener.onLoaded(adId);
        }
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        // The adUnitId argument is ignored, and the MaxError is not passed on; the listener gets
        // only the stored id.
        StringBuilderUtil.appendAndLog(StringBuilderUtil.newBuilder("applovin failed "), adId);
        if (listener != null) {
            listener.onLoadFailed(adId);
        }

    }

    @Override
    public void onAdClicked(final MaxAd ad) {
        StringBuilderUtil.appendAndLog(StringBuilderUtil.newBuilder("applovin clicked "), adId);
        if (listener != null) {
            listener.onClicked(adId);
        }

    }

    @Override
    public void onAdDisplayed(final MaxAd ad) {
        StringBuilderUtil.appendAndLog(StringBuilderUtil.newBuilder("applovin shown "), adId);
        if (listener != null) {
            listener.onShown(adId);
        }
    }

    /**
     * A display failure reaches neither the log nor the listener.
     */
    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {

    }

    @Override
    public void onAdHidden(final MaxAd ad) { }
}
