// Stand-in for the in-house ad mediation SDK (its obfuscated d.m.a.* classes; no public package): how a native ad binds to
// one of the app's layouts: the layout, the network it is for, and its view ids.
package com.qisiemoji.mediation;

public final class NativeAdOptions {
    public final int layoutId;
    public final String network;
    public final int titleId;
    public final int descriptionId;
    public final int buttonId;
    public final int iconId;
    public final int mediaViewId;

    private NativeAdOptions(Builder b) {
        layoutId = b.layoutId;
        network = b.network;
        titleId = b.titleId;
        descriptionId = b.descriptionId;
        buttonId = b.buttonId;
        iconId = b.iconId;
        mediaViewId = b.mediaViewId;
    }

    public static final class Builder {
        final int layoutId;
        public String network;
        public int titleId;
        public int descriptionId;
        public int buttonId;
        public int iconId;
        public int mediaViewId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
