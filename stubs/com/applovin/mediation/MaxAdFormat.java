// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served by a registry): banner formats.
package com.applovin.mediation;

public final class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat();
    public static final MaxAdFormat MREC = new MaxAdFormat();
}
