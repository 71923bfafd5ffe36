/*
 * Declares how a network adapter loads native ads by unit id, reports readiness, hands out the
 * loaded ad, and renders it into a given container with display options.
 */
package app.ads.mediation.nativead;

import android.content.Context;
import android.view.ViewGroup;

import com.qisiemoji.mediation.NativeAd;
import com.qisiemoji.mediation.NativeAdOptions;

import app.ads.mediation.callback.AdCallback;

/**
 * The native-ad part of a network adapter.
 */
public interface NativeAdCallback {
    void loadNative(Context context, String unitId, AdCallback callback);

    boolean isNativeReady(String unitId);

    NativeAd getNativeAd(String unitId);

    void showNative(Context context, NativeAd ad, ViewGroup container, NativeAdOptions options);

    boolean canShowNative(NativeAd ad);
}
