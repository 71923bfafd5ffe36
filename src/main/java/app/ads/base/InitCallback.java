package app.ads.base;

/**
 * Reports an adapter's SDK initialization outcome as a success flag plus a message.
 */
public interface InitCallback {
    /**
     * @param succeed Indicates whether the initialization succeeded.
     * @param message The message
     */
    void onInitResult(boolean succeed, String message);
}
