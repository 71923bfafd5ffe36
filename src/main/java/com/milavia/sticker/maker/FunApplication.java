package com.milavia.sticker.maker;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import app.sticker.DeviceIds;
import app.sticker.data.repository.StickerLocalRepository;

/**
 * The app's Application: holds the application context for the code that has no other, and loads
 * the local sticker packs at launch.
 */
public class FunApplication extends Application {
    public static Context context;
    public static Context appContext;
    public static Context e;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = appContext = e = getApplicationContext();
        DeviceIds.androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        StickerLocalRepository.loadStickerPacks(this);
    }
}
