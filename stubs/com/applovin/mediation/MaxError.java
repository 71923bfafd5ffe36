// Stand-in for AppLovin MAX (com.applovin:applovin-sdk, not served by a registry): a load or display error.
package com.applovin.mediation;

public interface MaxError {
    String getMessage();
}
