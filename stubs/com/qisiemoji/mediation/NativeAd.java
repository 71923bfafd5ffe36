// Stand-in for the in-house ad mediation SDK (its obfuscated d.m.a.* classes; no public package): a loaded native ad of a
// slot; ad is the network's own ad object, if any.
package com.qisiemoji.mediation;

public class NativeAd<T> {
    public final String slotId;
    public T ad;

    public NativeAd(String slotId, T ad) {
        this.slotId = slotId;
        this.ad = ad;
    }

    public void destroy() {
        ad = null;
    }
}
