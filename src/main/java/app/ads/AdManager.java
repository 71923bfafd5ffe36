/*
 * Builds and starts the ad mediation SDK for the whole process. The static initializer reads the
 * ads-enabled flag from the billing repository and subscribes to its setting changes. Each change
 * stores the new flag and rebuilds the SDK config through initSdk. initSdk puts AdMob, Audience
 * Network and AppLovin adapters, the slot loaders, the switch and the event logger into one
 * AdConfig. getSdk is the entry point: it configures on first use, then initializes every adapter
 * once before returning the shared AdSdk instance.
 */
package app.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import app.billing.BillingRepository;

import com.milavia.sticker.maker.FunApplication;
import com.google.ads.mediation.facebook.FacebookAdapter;

import com.qisiemoji.mediation.AdConfig;
import com.qisiemoji.mediation.AdSdk;

import app.ads.admob.AdmobConfig;
import app.ads.admob.AdmobMediationAdapter;
import app.ads.applovin.AppLovinAdapter;
import app.ads.base.AdapterConfig;
import app.ads.base.BaseAdapter;
import app.ads.facebook.AudienceNetworkAdapter;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public final class AdManager {
    /**
     * Single shared instance; the settings listener below calls initSdk on it.
     */
    public static final AdManager INSTANCE;
    /**
     * configured turns true at the end of initSdk, even when AdSdk.getInstance() returned null
     * there. sdkStarted turns true only after every adapter's initialize call returned without
     * throwing.
     */
    public static boolean configured;
    /**
     * Mirrors the billing repository's flag and is overwritten on every setting change.
     */
    public static boolean adsEnabled;
    public static boolean sdkStarted;
    
    static {
        INSTANCE = new AdManager();
        BillingRepository.BillingManager billingManager = BillingRepository.premiumManager;
        Context context = FunApplication.context;
        adsEnabled = billingManager.getInstance(context).adsEnabled;
        
        context = FunApplication.context;
        BillingRepository repository = billingManager.getInstance(context);
        // Each change updates the flag and re-runs initSdk, which rebuilds the config. sdkStarted
        // is left as is, so getSdk does not re-initialize adapters afterwards.
        BillingRepository.SettingsListener listener = new BillingRepository.SettingsListener() {
            @Override
            public void onSettingChanged(boolean enabled) {
                adsEnabled = enabled;
                INSTANCE.initSdk();
            }
        };
        if (!repository.listeners.contains(listener)) {
            repository.listeners.add(listener);
        }
    }
    
    public static AdSdk getSdk() {
        if (!configured) {
            INSTANCE.initSdk();
        }
        if (!sdkStarted) {
            // A Throwable from any adapter leaves sdkStarted false, so the next getSdk call
            // repeats initialization for all adapters, including those that already succeeded.
            try {
                AdSdk sdk = AdSdk.getInstance();
                if (sdk != null) {
                    for (BaseAdapter baseAdapter : sdk.config.adapters) {
                        // Each adapter gets the request callback before initialize, and an
                        // AdapterInit bound to this sdk and adapter as its listener.
                        baseAdapter.setCallback(sdk.config.requestCallback);
                        baseAdapter.initialize(sdk.context, baseAdapter.config, new AdSdk.AdapterInit(sdk, baseAdapter));
                    }
                    sdkStarted = true;
                }
            } catch (Throwable th) {
            }
        }
        
        // Returned even when adapter initialization failed, and may be null.
        return AdSdk.getInstance();
    }
    
    public final void initSdk() {
        ArrayList<BaseAdapter> adapters = new ArrayList<>();
        AdmobConfig.Builder admobBuilder = new AdmobConfig.Builder();
        
        Context context = FunApplication.context;
        String topActivityPkg = "com.willme.topactivity";
        
        // True only when the package named by topActivityPkg is installed; a missing package or
        // any other error leaves it false.
        boolean hasTestTool = false;
        synchronized (this) {
            try {
                hasTestTool = context.getPackageManager().getPackageInfo(topActivityPkg, 0) != null;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        }
        // The device's ANDROID_ID is then hashed with MD5 and turned into uppercase hex. That
        // value becomes the only AdMob test device, with debug mode on. A null or empty id skips
        // all of this.
        if (hasTestTool) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) {
                String md5;
                try {
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    digest.update(androidId.getBytes("UTF8"));
                    byte[] messageDigest = digest.digest();
                    StringBuilder sb = new StringBuilder();
                    int length = messageDigest.length;
                    // Each byte is masked to 0-255 and written as two hex digits. Byte -1 becomes
                    // 255, giving "ff"; byte 10 gives "0a" because values under 0x10 get a leading
                    // zero. 16 bytes make 32 characters.
                    for (int i = 0; i < length; i++) {
                        int j = messageDigest[i] & 0xff;
                        if (j < 0x10) {
                            sb.append("0");
                        }
                        sb.append(Integer.toHexString(j));
                    }
                    md5 = sb.toString();
                    
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    md5 = "";
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    md5 = "";
                }
                String androidIdMD5 = md5.toUpperCase();
                
                admobBuilder.debugMode = true;
                String[] testDeviceIds = {androidIdMD5};
                admobBuilder.testDevices = new ArrayList<>();
                admobBuilder.testDevices.addAll(Arrays.asList(testDeviceIds));
            }
        }
        
        
        // Extras are keyed by adapter class; the Facebook adapter gets a bundle with native_banner
        // set to false.
        HashMap additionalNetworkExtras = new HashMap<>();
        Bundle extras = new Bundle();
        extras.putBoolean("native_banner", false);
        additionalNetworkExtras.put(FacebookAdapter.class, extras);
        admobBuilder.networkExtras = additionalNetworkExtras;
        
        // Adapters are added in the order AdMob, Audience Network, AppLovin; the last two use
        // default AdapterConfig builders.
        AdmobConfig admobConfig = new AdmobConfig(admobBuilder);
        adapters.add(new AdmobMediationAdapter(admobConfig));
        
        AdapterConfig.Builder audienceBuilder = new AdapterConfig.Builder();
        AdapterConfig audienceConfig = new AdapterConfig(audienceBuilder);
        adapters.add(new AudienceNetworkAdapter(audienceConfig));
        
        AdapterConfig.Builder appLovinBuilder = new AdapterConfig.Builder();
        AdapterConfig appLovinConfig = new AdapterConfig(appLovinBuilder);
        adapters.add(new AppLovinAdapter(appLovinConfig));

        AdConfig.Builder sdkConfigBuilder = new AdConfig.Builder();
        sdkConfigBuilder.adapters = adapters;
        sdkConfigBuilder.debug = false;
        // The ad flag comes from AdsEnabledSwitch; local slots come from prefs or assets, remote
        // slots from the config API.
        sdkConfigBuilder.adSwitch = AdsEnabledSwitch.INSTANCE;
        sdkConfigBuilder.localLoader = AdSlotLoader.LOCAL_LOADER;
        sdkConfigBuilder.remoteLoader = AdSlotLoader.REMOTE_LOADER;
        sdkConfigBuilder.eventTracker = new AdEventLogger();
        AdConfig sdkConfig = new AdConfig(sdkConfigBuilder);
        // With no AdSdk instance, init is skipped but configured is still set, so getSdk will not
        // call initSdk again.
        AdSdk sdk = AdSdk.getInstance();
        if (sdk != null) {
            sdk.init(FunApplication.context, sdkConfig);
        }
        configured = true;
    }

}
