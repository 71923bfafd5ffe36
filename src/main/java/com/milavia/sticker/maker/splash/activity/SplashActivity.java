/*
 * Runs the splash screen: it picks a country code from the SIM or the locale, and in listed
 * countries shows a privacy dialog once before anything else starts. startSplashFlow is reached
 * either straight from onCreate or from onPrivacyResult after the user agrees. It loads Remote
 * Config defaults from a bundled XML, starts the config fetch, ads SDK and billing connection, and
 * builds a SplashPresenter with capped timeouts that drives the preload and splash interstitial.
 * The presenter and startTimeMillis are shared with onBackPressed and onStop, which stop the
 * presenter and log how long the splash was open.
 */
package com.milavia.sticker.maker.splash.activity;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.image.fun.stickers.create.maker.R;
import com.qisiemoji.mediation.AdSize;
import com.qisiemoji.mediation.InterstitialManager;
import com.qisiemoji.mediation.NativeAdLoader;
import com.qisiemoji.mediation.RewardManager;

import app.ads.AdManager;
import app.billing.BillingRepository;
import app.common.view.AppUtils;
import app.loading.PreloadDataCoroutine;
import app.loading.SplashPresenter;
import app.privacy.ui.PrivacyDialog;
import app.remoteconfig.RemoteConfigRepository;
import app.splash.SplashProgressListener;
import app.sticker.AppPrefs;
import app.sticker.PrivacyCountries;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import kotlinx.coroutines.CoroutineScopeKt;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import kotlin.jvm.internal.Intrinsics;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements PrivacyListener so that the dialog shown in onCreate reports its choice back through
 * onPrivacyResult.
 */
public final class SplashActivity extends AppCompatActivity implements PrivacyDialog.PrivacyListener {
    /**
     * Stays null until startSplashFlow runs, and onBackPressed sets it back to null; both close
     * paths check it before acting.
     */
    public SplashPresenter presenter;
    public int dotCount;
    /**
     * Set in the same method that creates the presenter, so the close logs, which only run with a
     * non-null presenter, always measure from the start of the flow.
     */
    public long startTimeMillis;
    /**
     * Raw map from boxed view id to View, created lazily by findViewCached.
     */
    public HashMap viewCache;
    public final StringBuilder dotsBuilder = new StringBuilder();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context applicationContext = getApplicationContext();
        // Finishing before setContentView means no layout is inflated and no SDK or config work is
        // started.
        if (AppUtils.shouldSkipSplash(applicationContext)) {
            finish();
            return;
        }
        setContentView(R.layout.splash_activity);
        String countryCode;
        // If the telephony service is missing, the cast yields null and the call throws, so the
        // catch falls back to the locale's country.
        Context appContext = getApplicationContext().getApplicationContext();
        if (appContext != null) {
            try {
                TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
                countryCode = tm.getSimCountryIso() == null ? "" : tm.getSimCountryIso().toLowerCase();
            } catch (Exception e) {
                countryCode = Locale.getDefault().getCountry();
            }
        } else {
            countryCode = Locale.getDefault().getCountry();
        }
        // Linear search of the country list; equalsIgnoreCase lets an upper-case locale code such
        // as "DE" match a lower-case entry "de".
        boolean result = false;
        String[] countries = PrivacyCountries.CODES;
        int length = countries.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            String item = countries[i];
            if (item.equalsIgnoreCase(countryCode)) {
                result = true;
                break;
            }
            i++;
        }
        // The dialog appears only for a listed country whose "privacy_has_show" flag is still
        // false; the loading views are hidden and the method returns without starting the flow.
        if (result) {
            AppPrefs appPrefs = AppPrefs.getInstance();
            if (!appPrefs.prefs.getBoolean("privacy_has_show", false)) {
                ImageView imageView = (ImageView) findViewCached(R.id.loadingIV);
                imageView.setVisibility(View.GONE);
                ProgressBar progressBar = (ProgressBar) findViewCached(R.id.loadingPB);
                progressBar.setVisibility(View.GONE);
                TextView textView = (TextView) findViewCached(R.id.loadingMsgTV);
                textView.setVisibility(View.GONE);
                TextView dotTextView = (TextView) findViewCached(R.id.loadingDotTV);
                dotTextView.setVisibility(View.GONE);
                FragmentManager fragmentManager = getSupportFragmentManager();
                PrivacyDialog privacyDialog = new PrivacyDialog();
                privacyDialog.show(fragmentManager, "privacy_policy");
                return;
            }
        }
        startSplashFlow();
    }

    public final void startSplashFlow() {
        RemoteConfigRepository repository = RemoteConfigRepository.INSTANCE;
        // 86400 seconds is 24 hours between allowed fetches.
        long minimumFetchInterval = 86400;
        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(minimumFetchInterval).build();
        FirebaseRemoteConfig firebaseRemoteConfig = RemoteConfigRepository.remoteConfig;
        firebaseRemoteConfig.setConfigSettingsAsync(settings);
        // Read the bundled remote config defaults XML into a key/value map.
        Context configContext = getApplicationContext();
        HashMap<String, Object> defaults = new HashMap<>();
        try {
            Resources resources = configContext.getResources();
            // With no resources the defaults map stays empty, and it is still passed to
            // setDefaultsAsync below.
            if (resources == null) {
                Log.e("FirebaseRemoteConfig",
                        "Could not find the resources of the current context while trying to set defaults from an XML.");
            } else {
                XmlResourceParser parser = resources.getXml(R.xml.firebase_remote_config_defaults);
                int eventType = parser.getEventType();
                String tagName = null;
                String key = null;
                String value = null;
                // Text is stored only while a tag is open.
                for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tagName = parser.getName();
                    } else if (eventType == XmlPullParser.END_TAG) {
                        if (parser.getName().equals("entry")) {
                            // An entry missing either its key or its value is logged and dropped,
                            // and both are reset so they cannot leak into the next entry.
                            if (key != null && value != null) {
                                defaults.put(key, value);
                            } else {
                                Log.w("FirebaseRemoteConfig",
                                        "An entry in the defaults XML has an invalid key and/or value tag.");
                            }
                            key = null;
                            value = null;
                        }
                        tagName = null;
                    } else if (eventType == XmlPullParser.TEXT && tagName != null) {
                        if (tagName.equals("key")) {
                            key = parser.getText();
                        } else if (tagName.equals("value")) {
                            value = parser.getText();
                        } else {
                            Log.w("FirebaseRemoteConfig",
                                    "Encountered an unexpected tag while parsing the defaults XML.");
                        }
                    }
                }
                parser.close();
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
        }
        // Defaults are applied before fetch and before the getLong/getString reads below, which
        // fall back to the literal default when a key is absent.
        firebaseRemoteConfig.setDefaultsAsync(defaults);
        repository.fetch();
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        BillingRepository.BillingManager billingManager = BillingRepository.premiumManager;
        Context applicationContext = getApplicationContext();
        billingManager.getInstance(applicationContext).startConnection();
        // Only upper bounds are enforced: a remote value of 15000 becomes 12000, and an ad timeout
        // of 9000 becomes 8000.
        long configMaxWait = repository.getLong("splash_config_load_timeout", 8000);
        if (configMaxWait > 12000) {
            configMaxWait = 12000;
        }
        long adLoadTimeout = repository.getLong("splash_ad_load_timeout", 8000);
        if (adLoadTimeout > 8000) {
            adLoadTimeout = 8000;
        }
        this.presenter = new SplashPresenter(configMaxWait, adLoadTimeout);
        // The presenter gets a back-reference to this activity.
        this.presenter.activity = this;
        this.startTimeMillis = SystemClock.elapsedRealtime();
        AppUtils.logEvent("splash_page", "show");
        SplashPresenter splashPresenter = this.presenter;
        if (splashPresenter != null) {
            splashPresenter.listener = new SplashProgressListener(this);
            // A zero or negative ad timeout, or a presenter already finished, skips all loading
            // and finishes at once through finishAndNotify.
            if (splashPresenter.adLoadTimeout > 0L && !splashPresenter.isFinished()) {
                // The timing fields are reset before any loading starts.
                splashPresenter.setLastTickTime(SystemClock.elapsedRealtime());
                splashPresenter.setElapsed(0L);
                SplashPresenter.SplashListener listener = splashPresenter.listener;
                if (listener != null) {
                    listener.onLoadStart();
                }
                // Both the preload coroutine and the ad request start here, and the presenter
                // tracks them independently.
                // Preload data on the main dispatcher under a supervisor job.
                new PreloadDataCoroutine(CoroutineScopeKt.MainScope(), splashPresenter).preload();
                AdManager splashAds = AdManager.INSTANCE;
                InterstitialManager interstitial = splashAds.getSdk().interstitial;
                // If the splash interstitial is already cached, completion is reported at once
                // through the same listener a fresh load would use.
                if (interstitial != null && interstitial.isReady("stickerSplashInterstitial")) {
                    splashPresenter.interstitialListener.onAdCompleted("stickerSplashInterstitial");
                } else {
                    InterstitialManager splashInterstitial = splashAds.getSdk().interstitial;
                    if (splashInterstitial != null) {
                        splashInterstitial.load(this, "stickerSplashInterstitial", splashPresenter.interstitialListener);
                    }
                }
                // The first tick is posted 10 ms later on the presenter's handler, after both
                // loads have been started.
                splashPresenter.handler.postDelayed(splashPresenter.tickRunnable, 10L);
            } else {
                splashPresenter.finishAndNotify();
            }
        }
        // These preloads run whichever branch the presenter took. They pass null listeners, so
        // their results never reach the splash.
        AdManager adManagerWrapper = AdManager.INSTANCE;
        RewardManager rewardManager = adManagerWrapper.getSdk().rewardManager;
        if (rewardManager != null) {
            rewardManager.load(this, "stickerDetailReward", null);
        }
        RewardManager diyRewardManager = adManagerWrapper.getSdk().rewardManager;
        if (diyRewardManager != null) {
            diyRewardManager.load(this, "diyStickerReward", null);
        }
        InterstitialManager detailInterstitial = adManagerWrapper.getSdk().interstitial;
        if (detailInterstitial != null) {
            detailInterstitial.load(this, "stickerDetailInterstitial", null);
        }
        // The list native ad is preloaded only when "sticker_list_ad" is "1", which is also the
        // value used when the key is missing.
        if (Intrinsics.areEqual("1", repository.getString("sticker_list_ad", "1"))) {
            NativeAdLoader nativeAdLoader = adManagerWrapper.getSdk().nativeAdLoader;
            if (nativeAdLoader != null) {
                nativeAdLoader.preload(this, "StickerList", AdSize.small, null);
            }
        }
        AppPrefs appPrefs = AppPrefs.getInstance();
        appPrefs.prefs.getInt("subscription_guide_count", 0);
        Intrinsics.areEqual(repository.getString("app_launch_vip_popup", "1"), "0");
    }

    /**
     * Setting presenter to null makes the later onStop skip its stop and log, so a back press is
     * logged once, as "back"; super.onBackPressed runs either way.
     */
    @Override
    public void onBackPressed() {
        BillingVipPopup.getInstance();
        SplashPresenter splashPresenter = this.presenter;
        if (splashPresenter != null) {
            splashPresenter.stop();
            this.presenter = null;
            logSplashClose("back");
            finish();
        }
        super.onBackPressed();
    }

    public final void logSplashClose(String reason) {
        // Durations use elapsedRealtime, matching startTimeMillis, so clock changes do not affect
        // them.
        long duration = SystemClock.elapsedRealtime() - this.startTimeMillis;
        Bundle bundle = new Bundle();
        bundle.putString("reason", reason);
        bundle.putString("duration", String.valueOf(duration));
        // Rounds to the nearest second: 1499 ms gives (500+1499)/1000 = 1, and 1500 ms gives 2.
        bundle.putString("duration_s", String.valueOf((500 + duration) / 1000));
        AppUtils.logEventWithParams("splash_page", "close", bundle);
    }

    @Override
    public void onPrivacyResult(boolean agree) {
        if (agree) {
            startSplashFlow();
        } else {
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The animation is stopped even when no presenter exists, as when the privacy dialog is
        // showing.
        ImageView imageView = (ImageView) findViewCached(R.id.loadingIV);
        AppUtils.stopAnimation(imageView);
        SplashPresenter splashPresenter = this.presenter;
        if (splashPresenter != null && !isFinishing()) {
            splashPresenter.stop();
            logSplashClose("app_exit");
            finish();
        }
    }

    /**
     * A null lookup is stored too, but get then returns null, so the id is looked up again on the
     * next call.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
