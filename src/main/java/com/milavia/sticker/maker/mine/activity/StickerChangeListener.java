package com.milavia.sticker.maker.mine.activity;

import app.billing.BillingRepository;

/**
 * Ignores every change. MineActivity adds it in onCreate and removes it in onDestroy.
 */
public final class StickerChangeListener implements BillingRepository.SettingsListener {

    @Override
    public void onSettingChanged(boolean changed) {
    }
}
