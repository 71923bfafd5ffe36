/*
 * Supplies the mediation config's ad switch as one shared, stateless instance.
 */
package app.ads;

import com.qisiemoji.mediation.AdConfig;

/**
 * Returns the current AdManager.adsEnabled, read on each call so it follows setting changes.
 */
public final class AdsEnabledSwitch implements AdConfig.AdSwitch {
    /**
     * The class holds no state, so this single instance can be handed to every config.
     */
    public static final AdsEnabledSwitch INSTANCE = new AdsEnabledSwitch();

    @Override
    public final boolean isAdEnabled() {
        return AdManager.adsEnabled;
    }
}
