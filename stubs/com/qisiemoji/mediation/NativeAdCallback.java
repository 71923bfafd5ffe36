// Stand-in for the in-house ad mediation SDK (its obfuscated d.m.a.* classes; no public package): the result of fetching
// a loaded native placement: a banner view, a native ad, or none.
package com.qisiemoji.mediation;

public interface NativeAdCallback {
    void onAdReady(AdHolder<?> adHolder);

    void onNativeAdReady(NativeAd<?> nativeAd);

    void onAdFailed();
}
