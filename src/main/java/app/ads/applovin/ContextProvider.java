package app.ads.applovin;

/**
 * Supplies the context used by {@link AdvertisingIdTask}.
 */
public interface ContextProvider {
}
