// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk, not served by a
// registry): a load error.
package com.facebook.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
