/*
 * Robolectric tests of the ad layer: where ad slots come from, that premium users get no ads, and
 * how network adapters report load, show, reward and close events to their callers. A shared
 * AdListener and the Recorder inner class append strings to one events list. Each test compares
 * that list with the exact expected sequence, so both which events fire and their order are
 * checked. Idling the main looper runs posted callbacks before the asserts.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.android.billingclient.api.Purchase;
import com.facebook.ads.AudienceNetworkAds;
import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.ad.config.model.AdConfigResponse;
import com.qisiemoji.mediation.AdListener;
import com.qisiemoji.mediation.AdSdk;
import com.qisiemoji.mediation.model.Slot;

import app.ad.config.AdConfigCallback;
import app.ad.config.api.AdConfigListener;
import app.ads.admob.reward.AdmobAdapter;
import app.ads.applovin.AppLovinAdapter;
import app.ads.base.AdapterConfig;
import app.ads.facebook.AudienceNetworkAdapter;
import app.ads.mediation.callback.AdCallback;
import app.ads.mediation.reward.RewardCallback;
import app.ads.mediation.reward.RewardedAdNetwork;
import app.ads.rewarded.RewardedAdManager;
import app.billing.BillingRepository;
import app.search.SearchServer;
import app.sticker.AppPrefs;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;
import server.StickerServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * JUnit makes a new test instance per test, so this list starts empty each time. The reward
     * test clears it itself between its two networks.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Mediation-level listener used by the premium test. It records "event slot" without a caller
     * name, unlike Recorder.
     */
    private final AdListener listener = new AdListener() {
        @Override
        public void onAdLoaded(String slotId) {
            events.add("loaded " + slotId);
        }

        @Override
        public void onAdFailed(String slotId) {
            events.add("failed " + slotId);
        }

        @Override
        public void onAdShown(String slotId) {
            events.add("shown " + slotId);
        }

        @Override
        public void onAdClosed(String slotId) {
            events.add("closed " + slotId);
        }
    };

    @Before
    public void setUp() {
        // Points FunApplication.context at the Robolectric application before each test.
        FunApplication.context = ApplicationProvider.getApplicationContext();
    }

    /**
     * Collects only the ids that LOCAL_LOADER hands its callback before load returns, since the
     * list is returned right after.
     */
    private static List<String> localSlotIds() {
        List<String> ids = new ArrayList<>();
        AdSlotLoader.LOCAL_LOADER.load(slots -> {
            for (Slot slot : slots) ids.add(slot.slotId);
        });
        return ids;
    }

    private static AdConfigResponse parse(String json) {
        return new com.google.gson.Gson().fromJson(json, AdConfigResponse.class);
    }

    @Test
    public void slotsComeFromDefaultAdmUntilAFetchedConfigIsSaved() throws Exception {
        // Before any save, the local slots include the bundled splash interstitial.
        assertTrue(localSlotIds().contains("stickerSplashInterstitial"));

        List<String> results = new ArrayList<>();
        AdConfigListener configListener = new AdConfigListener() {
            @Override
            public void onError(String error) {
                results.add(error);
            }

            @Override
            public void onSuccess(List<? extends Slot> slots) {
                results.add(slots.get(0).slotId);
            }
        };
        AdConfigCallback callback = new AdConfigCallback(configListener);
        // A reply without slots is an error and keeps the bundled list.
        callback.onResponse(new NoCall(), Response.success(parse("{\"errorCode\":0,\"data\":{\"adSlotList\":[]}}")));
        // The bundled list is still served after the empty reply.
        assertTrue(localSlotIds().contains("stickerSplashInterstitial"));
        // An HTTP 500 with an empty body is the second error. The listener gets "no data" for both
        // replies, and nothing is saved under sp_ad_config.
        callback.onResponse(new NoCall(), Response.error(500, ResponseBody.create("", MediaType.get("text/plain"))));
        assertEquals(List.of("no data", "no data"), results);
        assertEquals("", AppPrefs.getInstance().prefs.getString("sp_ad_config", ""));

        // The refresh asks the mediation service and keeps its reply for the next loads.
        try (StickerServer server = new StickerServer(new File("stubs/server")).use()) {
            List<Slot> fetched = new ArrayList<>();
            AdSlotLoader.REMOTE_LOADER.load(fetched::addAll);
            // REMOTE_LOADER answers later, so the test idles until its callback has filled the
            // list.
            SearchServer.idleUntil(() -> !fetched.isEmpty());
            // The first request line shows the mediation ads path with a sign query parameter.
            assertTrue(server.requests.get(0).startsWith("GET /api.mediation.example/v1/mediation/ads?sign="));
            assertTrue(AppPrefs.getInstance().prefs.getString("sp_ad_config", "").contains("stickerDetailReward"));
            // Once the reply is saved, LOCAL_LOADER serves as many slots as were fetched.
            assertEquals(fetched.size(), localSlotIds().size());
        }
        // Removing the saved config sends later tests back to the bundled list.
        AppPrefs.getInstance().prefs.edit().remove("sp_ad_config").commit();
    }

    @Test
    public void premiumUsersGetNoAds() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        AdSdk sdk = AdManager.getSdk();
        BillingRepository repository = BillingRepository.getInstance(context);
        // A purchased, acknowledged full_sub_monthly subscription turns premium on before either
        // load.
        repository.handlePurchases(Collections.singleton(new Purchase("{\"productId\":\"full_sub_monthly\","
                + "\"purchaseToken\":\"t\",\"purchaseState\":0,\"acknowledged\":true}", "signature")), false);
        try {
            sdk.interstitial.load(context, "stickerDetailInterstitial", listener);
            sdk.rewardManager.load(context, "stickerDetailReward", listener);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            repository.purchases.clear();
            repository.refreshState();
        }
        // Each load reports one failure, and no shown or closed event follows.
        assertEquals(List.of("failed stickerDetailInterstitial", "failed stickerDetailReward"), events);
    }

    @Test
    public void rewardEventsReachTheLatestCallerOfTheShownUnit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The same scenario runs against both RewardedAdNetwork implementations, with events
        // cleared between them.
        for (RewardedAdNetwork network : List.of(new AdmobAdapter(null, null), new RewardedAdManager())) {
            events.clear();
            network.loadRewarded(activity, "a", new Recorder("first"));
            network.loadRewarded(activity, "b", new Recorder("second"));
            shadowOf(Looper.getMainLooper()).idle();
            // A third load of unit a after the first has loaded makes "third" a's caller. So a's
            // shown, rewarded and closed events go to "third", while b keeps "second".
            network.loadRewarded(activity, "a", new Recorder("third"));
            network.show(activity, "a");
            network.show(activity, "b");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of("first loaded a", "second loaded b", "third loaded a", "third shown a", "third rewarded a",
                    "third closed a", "second shown b", "second rewarded b", "second closed b"), events);
        }
    }

    @Test
    public void aLoadIsReportedOnceAndACallerMayShowTheAdAtOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppLovinAdapter applovin = new AppLovinAdapter(new AdapterConfig(new AdapterConfig.Builder()));
        // Calling showAd from inside onLoaded checks that the load is reported once and that a
        // show during that callback goes through.
        applovin.loadAd(activity, "i", new Recorder("caller") {
            @Override
            public void onLoaded(String unitId) {
                super.onLoaded(unitId);
                applovin.showAd(activity, unitId);
            }
        });
        applovin.loadRewarded(activity, "r", new Recorder("caller") {
            @Override
            public void onLoaded(String unitId) {
                super.onLoaded(unitId);
                applovin.show(activity, unitId);
            }
        });
        // Audience Network not yet started: the load fails and nothing more is reported.
        Field initialized = AudienceNetworkAds.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // The SDK's current value is saved and restored in finally, so later tests see Audience
        // Network as it was.
        Object started = initialized.get(null);
        initialized.set(null, false);
        try {
            new AudienceNetworkAdapter(new AdapterConfig(new AdapterConfig.Builder())).loadAd(activity, "f", new Recorder("caller"));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            initialized.set(null, started);
        }
        // f's failure comes first even though f loaded last, so it arrives before the idle that
        // delivers i and r. Each show's events follow its own load.
        assertEquals(List.of("caller failed f", "caller loaded i", "caller loaded r", "caller shown i", "caller closed i",
                "caller shown r", "caller rewarded r", "caller closed r"), events);
    }

    /** Records a network adapter's events as "who event unit". */
    private class Recorder extends RewardCallback implements AdCallback {
        private final String who;

        Recorder(String who) {
            this.who = who;
        }

        @Override
        public void onLoaded(String unitId) { events.add(who + " loaded " + unitId); }

        @Override
        public void onLoadFailed(String unitId) { events.add(who + " failed " + unitId); }

        @Override
        public void onShown(String unitId) { events.add(who + " shown " + unitId); }

        @Override
        public void onClosed(String unitId) { events.add(who + " closed " + unitId); }

        @Override
        public void onRewarded(String unitId) { events.add(who + " rewarded " + unitId); }
    }

    /** The call a reply belongs to; the callback only checks that there is one. */
    private static final class NoCall implements retrofit2.Call<AdConfigResponse> {
        /**
         * execute and enqueue throw, so any attempt to run this call fails the test.
         */
        public Response<AdConfigResponse> execute() { throw new UnsupportedOperationException(); }
        public void enqueue(retrofit2.Callback<AdConfigResponse> callback) { throw new UnsupportedOperationException(); }
        public boolean isExecuted() { return true; }
        public void cancel() { }
        public boolean isCanceled() { return false; }
        public retrofit2.Call<AdConfigResponse> clone() { return this; }
        /**
         * A fixed request gives any code that reads call.request() a non-null URL.
         */
        public okhttp3.Request request() { return new okhttp3.Request.Builder().url("https://api.mediation.example/").build(); }
        public okio.Timeout timeout() { return okio.Timeout.NONE; }
    }
}
