// Stand-in for the in-house ad mediation SDK (its obfuscated d.m.a.* classes; no public package): holds a loaded banner ad
// of a network (its view).
package com.qisiemoji.mediation;

public class AdHolder<T> {
    public T ad;

    public AdHolder(T ad) {
        this.ad = ad;
    }
}
