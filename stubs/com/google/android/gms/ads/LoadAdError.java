// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads 19.x, not served by a
// registry): a load error.
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
