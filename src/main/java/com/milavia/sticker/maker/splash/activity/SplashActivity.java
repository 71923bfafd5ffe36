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
import com.google.android.gms.tasks.Tasks;
import com.image.fun.stickers.create.maker.R;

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
import d.k.d.w.f;
import d.k.d.w.g;
import d.k.d.w.l_2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import k.a.a.m_2;
import k.a.h0;
import k.a.x;

import m.b.c.h;
import m.m.b.c0;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Splash screen. It may first show the privacy dialog, then waits on config and ad loading through
 * SplashPresenter before closing.
 */
public final class SplashActivity extends h implements PrivacyDialog.PrivacyListener {
    public SplashPresenter adManager;
    public int dotCount;
    public long startTimeMillis;
    public HashMap _$_findViewCache;
    public final StringBuilder logBuilder = new StringBuilder();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context applicationContext = getApplicationContext();
        // This check runs before setContentView, so a skipped splash never inflates its layout.
        if (AppUtils.shouldSkipSplash(applicationContext)) {
            finish();
            return;
        }
        setContentView(R.layout.splash_activity);
        String countryCode;
        Context appContext = getApplicationContext().getApplicationContext();
        if (appContext != null) {
            try {
                TelephonyManager tm = (TelephonyManager) appContext.getSystemService("phone");
                // A null SIM country becomes "" rather than the locale country. The locale is used
                // only when the lookup throws or there is no context.
                countryCode = tm.getSimCountryIso() == null ? "" : tm.getSimCountryIso().toLowerCase();
            } catch (Exception e) {
                countryCode = Locale.getDefault().getCountry();
            }
        } else {
            countryCode = Locale.getDefault().getCountry();
        }
        boolean result = false;
        // The match ignores case, so the lowercased SIM code and the locale's country code compare
        // alike.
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
        if (result) {
            AppPrefs appPrefs = AppPrefs.getInstance();
            if (!appPrefs.prefs.getBoolean("privacy_has_show", false)) {
                // The loading views are hidden and the flow waits for onPrivacyResult. Nothing in
                // this class sets "privacy_has_show".
                ImageView imageView = (ImageView) _$_findCachedViewById(R.id.loadingIV);
                imageView.setVisibility(8);
                ProgressBar progressBar = (ProgressBar) _$_findCachedViewById(R.id.loadingPB);
                progressBar.setVisibility(8);
                TextView textView = (TextView) _$_findCachedViewById(R.id.loadingMsgTV);
                textView.setVisibility(8);
                TextView dotTextView = (TextView) _$_findCachedViewById(R.id.loadingDotTV);
                dotTextView.setVisibility(8);
                c0 fragmentManager = s();
                PrivacyDialog privacyDialog = new PrivacyDialog();
                privacyDialog.H(fragmentManager, "privacy_policy");
                return;
            }
        }
        startSplashFlow();
    }

    public final void startSplashFlow() {
        RemoteConfigRepository repository = RemoteConfigRepository.INSTANCE;
        l_2.b settingsBuilder = new l_2.b();
        long minimumFetchInterval = 86400;
        // The guard repeats the builder's non-negative rule. With the constant 86400 it never
        // throws.
        if (minimumFetchInterval < 0L) {
            throw new IllegalArgumentException("Minimum interval between fetches has to be a non-negative number. "
                    + minimumFetchInterval + " is an invalid argument");
        }
        settingsBuilder.a = minimumFetchInterval;
        l_2 settings = new l_2(settingsBuilder, null);
        g firebaseRemoteConfig = RemoteConfigRepository.remoteConfig;
        Tasks.call(firebaseRemoteConfig.c, new f(firebaseRemoteConfig, settings));
        // Read the bundled remote config defaults XML into a key/value map.
        Context configContext = firebaseRemoteConfig.a;
        HashMap<String, String> defaults = new HashMap<>();
        try {
            Resources resources = configContext.getResources();
            if (resources == null) {
                Log.e("FirebaseRemoteConfig",
                        "Could not find the resources of the current context while trying to set defaults from an XML.");
            } else {
                XmlResourceParser parser = resources.getXml(R.xml.firebase_remote_config_defaults);
                int eventType = parser.getEventType();
                String tagName = null;
                String key = null;
                String value = null;
                // XmlPullParser event codes: 1 is END_DOCUMENT, 2 is START_TAG, 3 is END_TAG, 4 is
                // TEXT. Text is stored only while a tag is open.
                for (; eventType != 1; eventType = parser.next()) {
                    if (eventType == 2) {
                        tagName = parser.getName();
                    } else if (eventType == 3) {
                        // An entry is kept only if both key and value were seen. Both are then
                        // reset so one entry's text cannot leak into the next.
                        if (parser.getName().equals("entry")) {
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
                    } else if (eventType == 4 && tagName != null) {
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
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
        }
        // If the map cannot become JSON, applying defaults is skipped, but the fetch and the rest
        // of the flow still run.
        setDefaults:
        {
            d.k.d.w.q.f defaultsContainer;
            try {
                d.k.d.w.q.f.b containerBuilder = d.k.d.w.q.f.b();
                containerBuilder.a = new JSONObject(defaults);
                defaultsContainer = containerBuilder.a();
            } catch (JSONException e) {
                Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
                Tasks.forResult(null);
                break setDefaults;
            }
            firebaseRemoteConfig.f.c(defaultsContainer).onSuccessTask(d.k.d.w.a.a);
        }
        repository.fetch();
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        BillingRepository.Companion sdk = BillingRepository.Companion;
        Context applicationContext = getApplicationContext();
        sdk.getInstance(applicationContext).startConnection();
        // Both limits default to 8000. Only the upper end is clamped: a remote 20000 becomes 12000
        // for config and 8000 for ads. Zero or negative values pass through.
        long configMaxWait = repository.getLong("splash_config_load_timeout", 8000);
        if (configMaxWait > 12000) {
            configMaxWait = 12000;
        }
        long adLoadTimeout = repository.getLong("splash_ad_load_timeout", 8000);
        if (adLoadTimeout > 8000) {
            adLoadTimeout = 8000;
        }
        this.adManager = new SplashPresenter(configMaxWait, adLoadTimeout);
        this.startTimeMillis = SystemClock.elapsedRealtime();
        AppUtils.logEvent("splash_page", "show");
        SplashPresenter splashPresenter = this.adManager;
        if (splashPresenter != null) {
            // The listener is set before onLoadStart so the start callback reaches it.
            splashPresenter.listener = new SplashProgressListener(this);
            // An ad timeout of zero or less, or a presenter already finished, ends the splash at
            // once.
            if (splashPresenter.adLoadTimeout > 0L && !splashPresenter.isFinished()) {
                // The timing fields and stage are reset before any loading starts.
                splashPresenter.startTime = SystemClock.elapsedRealtime();
                splashPresenter.configLoadedAt = 0L;
                splashPresenter.adLoadedAt = 0L;
                splashPresenter.stage = 1;
                splashPresenter.timedOut = false;
                SplashPresenter.Listener listener = splashPresenter.listener;
                if (listener != null) {
                    listener.onLoadStart();
                }
                // Both the preload coroutine and the ad request start here, and the presenter
                // tracks them independently.
                x defaultDispatcher = h0.a;
                // Preload data on the main dispatcher under a supervisor job.
                p.a.n.a.G(p.a.n.a.a(m_2.b.plus(p.a.n.a.c(null, 1))), null, null,
                        new PreloadDataCoroutine(splashPresenter, null), 3, null);
                AdManager splashAds = AdManager.INSTANCE;
                d.m.a.n.b interstitial = splashAds.getSdk().f;
                // When this check passes, the presenter is marked ad-ready and checks whether it
                // can finish. Otherwise a load is requested with the presenter's interstitial
                // listener.
                if (interstitial != null && interstitial.b("stickerSplashInterstitial")) {
                    splashPresenter.adReady = true;
                    splashPresenter.checkFinish();
                } else {
                    d.m.a.n.b interstitial2 = splashAds.getSdk().f;
                    if (interstitial2 != null) {
                        interstitial2.c(this, "stickerSplashInterstitial", splashPresenter.interstitialListener);
                    }
                }
                // The first tick is posted 10 ms after start.
                splashPresenter.handler.postDelayed(splashPresenter.tickRunnable, 10L);
            } else {
                splashPresenter.finish();
            }
        }
        // These placements are requested however the splash branch above went, including when the
        // presenter is null.
        AdManager adManagerWrapper = AdManager.INSTANCE;
        d.m.a.r.e rewardManager = adManagerWrapper.getSdk().j;
        if (rewardManager != null) {
            rewardManager.c(this, "stickerDetailReward", null);
        }
        d.m.a.r.e rewardManager2 = adManagerWrapper.getSdk().j;
        if (rewardManager2 != null) {
            rewardManager2.c(this, "diyStickerReward", null);
        }
        d.m.a.n.b bVar = adManagerWrapper.getSdk().f;
        if (bVar != null) {
            bVar.c(this, "stickerDetailInterstitial", null);
        }
        // The list placement is requested only when "sticker_list_ad" is exactly "1", which is
        // also its default.
        if (r.t.c.h.a("1", repository.getString("sticker_list_ad", "1"))) {
            d.m.a.p.b presenter = adManagerWrapper.getSdk().i;
            if (presenter != null) {
                presenter.d(this, "StickerList", d.m.a.l.b.small, null);
            }
        }
        AppPrefs appPrefs = AppPrefs.getInstance();
        appPrefs.prefs.getInt("subscription_guide_count", 0);
        r.t.c.h.a(repository.getString("app_launch_vip_popup", "1"), "0");
    }

    @Override
    public void onBackPressed() {
        BillingVipPopup.getInstance();
        SplashPresenter splashPresenter = this.adManager;
        if (splashPresenter != null) {
            splashPresenter.stop();
            // Clearing the field keeps onStop from stopping the presenter again and logging a
            // second close.
            this.adManager = null;
            logSplashClose("back");
        }
    }

    public final void logSplashClose(String reason) {
        long duration = SystemClock.elapsedRealtime() - this.startTimeMillis;
        Bundle bundle = d.f.c.a.a.H("reason", reason);
        bundle.putString("duration", String.valueOf(duration));
        // Rounds to the nearest second: 1499 ms gives 1, 1500 ms gives 2.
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
        ImageView imageView = (ImageView) _$_findCachedViewById(R.id.loadingIV);
        AppUtils.stopAnimation(imageView);
        SplashPresenter splashPresenter = this.adManager;
        // Leaving the screen while the splash runs ends it and logs "app_exit". If the activity is
        // already finishing, no close is logged here.
        if (splashPresenter != null && !isFinishing()) {
            splashPresenter.stop();
            logSplashClose("app_exit");
            finish();
        }
    }

    public View _$_findCachedViewById(int i) {
        // The map is created on first lookup. A null result is stored too, but it reads back as a
        // miss, so findViewById runs again.
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(i, view);
        }
        return view;
    }
}
