// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served by a registry): a granted reward.
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();
}
