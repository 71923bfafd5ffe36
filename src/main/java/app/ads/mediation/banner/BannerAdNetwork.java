/*
 * Declares the banner operations a network adapter provides: load by unit id, check readiness,
 * take a loaded ad as an AdHolder, recognize its own holders, and place one in a container.
 */
package app.ads.mediation.banner;

import android.content.Context;
import android.view.ViewGroup;

import com.qisiemoji.mediation.AdHolder;
import com.qisiemoji.mediation.AdSize;

import app.ads.mediation.callback.AdCallback;

/**
 * The banner part of a network adapter.
 */
public interface BannerAdNetwork {
    void loadBanner(Context context, String unitId, AdSize size, AdCallback callback);

    AdHolder getBannerAd(String unitId);

    boolean isBannerAd(AdHolder holder);

    void showBanner(Context context, AdHolder holder, ViewGroup container);

    boolean isBannerReady(String unitId);
}
