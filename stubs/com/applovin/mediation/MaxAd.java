// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served by a registry): a loaded ad.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
}
