package com.milavia.sticker.maker.mine.activity;

import app.billing.BillingRepository;

/**
 * Ignores every change. MineActivity needs only an instance it can unregister in onDestroy.
 */
public final class StickerChangeListener implements BillingRepository.SettingsListener {

    @Override
    public void onSettingChanged(boolean changed) {
    }
}
