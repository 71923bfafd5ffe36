/*
 * Loads AppLovin MAX banner views for the mediation layer and keeps them in a list per unit id
 * until they are handed out. loadBanner builds a view sized by AdSize. Its listener files the view
 * in cache and then passes the load event through an AdCallbackWrapper, which also informs the
 * request callback. getBannerAd moves the oldest view into an AdHolder, and showBanner moves that
 * view into the given container. isBannerReady creates an empty list for any id it is asked about,
 * so those ids keep an entry in the map.
 */
package app.ads.applovin.banner;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;

import com.qisiemoji.mediation.AdHolder;
import com.qisiemoji.mediation.AdSize;
import app.ads.mediation.banner.BannerAdNetwork;
import app.ads.mediation.callback.AdCallback;
import app.ads.mediation.callback.AdCallbackWrapper;
import app.ads.mediation.callback.AdRequestCallback;
import app.ads.mediation.log.AdLog;
import app.util.StringBuilderUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Size is not stored per view: the size field holds only the argument of the most recent
 * loadBanner call.
 */
public class AppLovinBannerAdapter implements BannerAdNetwork {

    /**
     * Read when each load starts building its AdCallbackWrapper, so a value set later affects only
     * later loads.
     */
    public AdRequestCallback callback;
    public AdSize size;
    // Loaded AppLovin banner views, keyed by ad unit id
    public Map<String, List<MaxAdView>> cache = new ConcurrentHashMap<>();
    @Override
    public AdHolder getBannerAd(String adId) {
        // Hands out the oldest cached view and removes it, so each banner is attached at most
        // once. Returns null when none is cached.
        if (isBannerReady(adId)) {
            List<MaxAdView> adViews = cache.get(adId);
            if (adViews != null && adViews.size() > 0) {

                final MaxAdView ad = adViews.get(0);
                AdHolder adHolder = new AdHolder<MaxAdView>(ad) {
                };
                // The view is removed by object, and because it was taken from index 0 this
                // removes the head of the list.
                adViews.remove(ad);
                return adHolder;
            }
        }


        return null;
    }

    @Override
    public boolean isBannerAd(AdHolder holder) {
        // Only holders that wrap a MaxAdView count, which separates this network's banners from
        // other networks' holders.
        return holder != null && holder.ad instanceof MaxAdView;
    }

    @Override
    public void showBanner(Context context, AdHolder adHolder, ViewGroup container) {
        // Null holders and holders of other ad types are ignored.
        if (adHolder == null || adHolder.ad instanceof MaxAdView == false) return;

        MaxAdView ad = (MaxAdView) adHolder.ad;
        // A view can have only one parent, and addView throws if it already has one, so it is
        // detached from any earlier container first.
        ViewParent parent = ad.getParent();
        if (parent != null) {
            ((ViewGroup)parent).removeView(ad);
        }
        container.addView(ad);
    }

    @Override
    public boolean isBannerReady(String adId) {
        // Creates the entry for an unseen id, so the size call below and later cache reads find a
        // list.
        if (cache.get(adId) == null) {
           StringBuilderUtil.putNewList(cache, adId);
        }
        boolean isValid = cache.get(adId).size() > 0;
        AdLog.log("applovin contains "+ adId + " ? " +isValid);
        return isValid;
    }

    /**
     * 'Context' need instance  of 'Activity' class
     */
    @Override
    public void loadBanner(Context context, String adId, AdSize size, AdCallback listener) {
        // Kept on the adapter and read just below; each load overwrites it.
        this.size = size;
        // A cached banner answers at once and starts no request; only listener is told, not the
        // request callback.
        if (isBannerReady(adId)) {
            if (listener != null) {
                listener.onLoaded(adId);
            }
            return;
        }



        MaxAdView adView;
        // Banner views need an Activity; with any other context nothing loads and the listener
        // gets no result.
        if (context instanceof Activity) {
            // Heights in dp: large is an MREC at 250, medium uses the default format at 90, and
            // anything else is a BANNER at 50. Width fills the parent.
            if (this.size == AdSize.large) {
                adView = new MaxAdView(adId, MaxAdFormat.MREC, (Activity) context);
                int height = dpToPx(context, 250);
                adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));

            } else if (this.size == AdSize.medium){
                adView = new MaxAdView(adId,  (Activity) context);
                int height = dpToPx(context, 90);
                adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));

            } else {
                adView = new MaxAdView(adId, MaxAdFormat.BANNER, (Activity) context);
                int height = dpToPx(context, 50);
                adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));

            }

            // AdCallbackWrapper passes loaded and failed results to both this.callback and
            // listener, and passes other events to listener only.
            adView.setListener(new BannerAdListener(adId, new AdCallbackWrapper(adId, listener,
                    this.callback)){
                @Override
                public void onAdLoaded(MaxAd ad) {
                    // This local takes the listener's own adId, the same id given to the
                    // constructor above.
                    final String adId = this.adId;
                    // Auto refresh is stopped so the cached view keeps the ad that was loaded.
                    adView.stopAutoRefresh();
                    if (cache.get(adId) == null) {
                        StringBuilderUtil.putNewList(cache, adId);
                    }
                    // Cached before super.onAdLoaded, so the listener can already take the banner
                    // through isBannerReady and getBannerAd.
                    cache.get(adId).add(adView);
                    AdLog.log("applovin put "+ adId + " into cache ");
                    super.onAdLoaded(ad);
                }
            });
            // Each call starts a new request, even while one for the same id is pending, because
            // readiness stays false until a load succeeds; two such calls can each add a view.
            adView.loadAd();


        }


    }

    /**
     * Converts density-independent pixels to pixels with the display density; at density 1 the
     * value passes through unchanged.
     */
    public static int dpToPx(Context context,float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 to round to the nearest pixel: 50 dp at density 2.75 is 137.5, giving 138 px.
        return (int) (dp * scale + 0.5f);
    }

}
