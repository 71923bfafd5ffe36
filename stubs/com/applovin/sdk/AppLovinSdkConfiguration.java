// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served by a registry): the init result.
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
    String getCountryCode();
}
