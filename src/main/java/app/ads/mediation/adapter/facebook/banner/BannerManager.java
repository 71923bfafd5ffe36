/*
 * Keeps a list of loaded AdViews per unit id: loadBanner appends when a load succeeds, getBannerAd
 * takes from the head, and showBanner places a taken view in a container. Each load call makes one
 * AdCallbackWrapper, so load results reach both the caller and the request callback.
 */
package app.ads.mediation.adapter.facebook.banner;

import android.content.Context;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.qisiemoji.mediation.AdHolder;
import com.qisiemoji.mediation.AdSize;

import app.ads.mediation.callback.AdCallback;
import app.ads.mediation.callback.AdCallbackWrapper;
import app.ads.mediation.callback.AdRequestCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads Audience Network banners (250dp rectangles for the large size) and keeps the loaded views
 * by unit id; each is handed out once.
 */
public class BannerManager {
    public AdRequestCallback callback;
    public final Map<String, List<AdView>> bannerCache = new ConcurrentHashMap<>();

    public boolean isBannerReady(String unitId) {
        List<AdView> views = bannerCache.get(unitId);
        return views != null && !views.isEmpty();
    }

    public void loadBanner(Context context, String unitId, AdSize size, AdCallback adCallback) {
        // The request callback is captured here, so a later setCallback does not change this
        // load's wrapper.
        AdCallback events = new AdCallbackWrapper(unitId, adCallback, callback);
        // A cached view skips the request, and both callbacks are still told that the banner
        // loaded.
        if (isBannerReady(unitId)) {
            events.onLoaded(unitId);
            return;
        }
        // Every size other than large, including null, gets the 50dp banner.
        AdView view = new AdView(context, unitId, size == AdSize.large
                ? com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250 : com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        view.loadAd(view.buildLoadAdConfig().withAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad loaded) {
                // computeIfAbsent creates the list on a unit's first success, and later successes
                // append to it, so several views can queue up.
                bannerCache.computeIfAbsent(unitId, k -> new ArrayList<>()).add(view);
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
        }).build());
    }

    public AdHolder getBannerAd(String unitId) {
        // remove(0) hands out the oldest view and drops it from the cache; the result is null when
        // none remain.
        return isBannerReady(unitId) ? new AdHolder<>(bannerCache.get(unitId).remove(0)) : null;
    }

    public void showBanner(Context context, AdHolder holder, ViewGroup container) {
        if (holder == null || !(holder.ad instanceof AdView)) return;
        AdView view = (AdView) holder.ad;
        // The view is detached first because a view that already has a parent cannot be added to
        // another container.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        container.addView(view);
    }
}
