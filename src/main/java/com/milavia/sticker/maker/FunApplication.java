/*
 * Sets up process-wide static state once at start: the context fields, the device id, the local
 * sticker packs, Firebase and the network settings. Code elsewhere reads these statics, so it
 * relies on onCreate having already run.
 */
package com.milavia.sticker.maker;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.google.firebase.FirebaseApp;

import app.network.api.NetworkConfig;
import app.sticker.DeviceIds;
import app.sticker.data.repository.StickerLocalRepository;

/**
 * The app's Application: holds the application context for the code that has no other, and loads
 * the local sticker packs at launch.
 * It also starts Firebase from the options in res values, and gives the user service's signing
 * its settings, so a push token that arrives before sign-in can be sent.
 */
public class FunApplication extends Application {
    /**
     * All three fields hold the same application context under different names.
     */
    public static Context context;
    public static Context appContext;
    public static Context applicationContext;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context lives as long as the process, so holding it statically keeps no
        // activity alive.
        context = appContext = applicationContext = getApplicationContext();
        DeviceIds.androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        StickerLocalRepository.loadStickerPacks(this);
        FirebaseApp.initializeApp(this);
        // The stored device id until PushTokenListener sets the signed-in uid.
        NetworkConfig.versionCode = 386;
        NetworkConfig.appKey = "YOUR_APP_KEY";
        // Read only after androidId has been stored above.
        NetworkConfig.deviceId = DeviceIds.getDeviceId();
        NetworkConfig.appName = getPackageName();
    }
}
