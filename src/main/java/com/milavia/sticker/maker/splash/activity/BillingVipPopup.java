/*
 * Creates one shared instance on the first getInstance call. The method is synchronized, so two
 * threads asking at once still get the same object.
 */
package com.milavia.sticker.maker.splash.activity;

/**
 * Holder of the launch VIP offer; the splash only makes sure it exists. Nothing in the code says
 * more about it.
 */
final class BillingVipPopup {
    private static BillingVipPopup instance;

    static synchronized BillingVipPopup getInstance() {
        if (instance == null) {
            instance = new BillingVipPopup();
        }
        return instance;
    }
}
