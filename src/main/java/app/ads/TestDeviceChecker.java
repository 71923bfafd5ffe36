package app.ads;

import d.m.a.g;

/**
 * Returns the current AdManager.adsEnabled, read on each call so it follows setting changes.
 */
public final class TestDeviceChecker implements g {
    public static final TestDeviceChecker INSTANCE = new TestDeviceChecker();

    @Override
    public final boolean a() {
        return AdManager.adsEnabled;
    }
}
