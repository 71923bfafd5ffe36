// Stand-in for the AdMob Facebook mediation adapter (com.google.ads.mediation:facebook, not served by a
// registry): the app only names its class as the key of its network extras.
package com.google.ads.mediation.facebook;

public final class FacebookAdapter {
}
