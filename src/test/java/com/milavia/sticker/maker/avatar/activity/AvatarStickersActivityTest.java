/*
 * Robolectric tests for the avatar stickers screen, fed by a sticker list written to the avatar
 * cache before the activity starts. STICKERS and resource build that list as JSON; cache writes it
 * to the file the local data source reads and stores its save time in the default shared
 * preferences. The first test checks the tabs, the first page's adapter, the loading view and the
 * add button, which sends a free user to the subscription screen. The second test installs a
 * com.whatsapp package and a whitelist provider and checks the add label over two visits. Static
 * avatar state is reset before each test.
 */
package com.milavia.sticker.maker.avatar.activity;

import static app.search.SearchServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.image.fun.stickers.create.maker.R;
import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.subscription.SubscriptionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import app.avatar.config.AvatarConfig;
import app.avatar.data.CachingAvatarDataSource;
import app.remoteconfig.RemoteConfigRepository;
import app.sticker.data.repository.StickerLocalRepository;

import app.sticker.avatar.fragment.AvatarStickersFragment;
import server.StickerServer;
import file.cache.FileCacheUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class)
public class AvatarStickersActivityTest {
    /**
     * A response with errorCode 0 and a resource_list holding two resources, happy and sad.
     */
    public static final String STICKERS = "{\"errorCode\":0,\"data\":{\"resource_list\":["
            + resource("happy", "Happy") + "," + resource("sad", "Sad") + "]}}";

    /**
     * Each resource carries one sticker pack whose URLs come from the key: key happy gives tray
     * happy.png and stickers happy1 and happy2. The second sticker has no emojis field.
     */
    static String resource(String key, String name) {
        return "{\"key\":\"" + key + "\",\"name\":\"" + name + "\",\"pkg_name\":\"p\",\"contents_json\":{\"sticker_packs\":["
                + "{\"tray_image_file\":\"https://cdn.example/" + key + ".png\",\"stickers\":["
                + "{\"sticker_key\":\"" + key + "1\",\"image_file\":\"https://cdn.example/" + key + "1.webp\",\"emojis\":[\"😀\"]},"
                + "{\"sticker_key\":\"" + key + "2\",\"image_file\":\"https://cdn.example/" + key + "2.webp\"}]}]}}";
    }

    /** What the local data source leaves after a fetch: the JSON file and the time it was saved. */
    public static void cache(String json, long savedAt) throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // The file avatar_stickers in the avatar cache subdirectory; Files.write replaces anything
        // a previous test left there.
        File file = new File(FileCacheUtils.getCacheSubdir(context, "avatar"), "avatar_stickers");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // The tests pass the current time, and the first test then sees no /contents/stickers
        // request, so a cache saved just now is shown without a fetch.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("avatar_stickers_cache_time", savedAt).apply();
    }

    /** Each test has a new application: the avatar screens set up the config, repository and Glide again. */
    @Before
    public void reset() {
        Glide.tearDown();
        AvatarConfig.initialized = false;
        CachingAvatarDataSource.instance = null;
    }

    @Test
    public void listsTheCachedPacksAndAddAsksAFreeUserToSubscribe() throws Exception {
        // A resource without stickers gets no tab; the one after it still does.
        cache(STICKERS.replace("," + resource("sad", "Sad"), ",{\"key\":\"none\",\"name\":\"None\",\"pkg_name\":\"p\"}," + resource("sad", "Sad")), System.currentTimeMillis());
        try (StickerServer server = new StickerServer(new File("stubs/server")).use()) {
            AvatarStickersActivity activity = Robolectric.buildActivity(AvatarStickersActivity.class).setup().get();
            ViewPager pager = activity.findViewById(R.id.stickersVP);
            idleUntil(() -> pager.getAdapter() != null);

            assertTrue(server.requests.stream().noneMatch(r -> r.contains("/contents/stickers")));
            // The loading dots, due 200 ms after start, stay away once the packs are shown.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(View.GONE, activity.findViewById(R.id.loadingIV).getVisibility());
            TabLayout tabs = activity.findViewById(R.id.stickersTabLayout);
            assertEquals(2, tabs.getTabCount());
            assertEquals("Sad", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(android.R.id.text1)).getText().toString());
            // The selected and the other titles both read on the tab strip.
            for (int i = 0; i < 2; i++) {
                int title = ((TextView) tabs.getTabAt(i).getCustomView().findViewById(android.R.id.text1)).getCurrentTextColor();
                // Each title colour must reach a contrast ratio of at least 3 against the fill
                // colour of the tab strip's background.
                assertTrue(ColorUtils.calculateContrast(title, ((MaterialShapeDrawable) tabs.getBackground()).getFillColor().getDefaultColor()) >= 3);
            }
            // Fragment 0 is the first page, the happy pack, whose adapter holds its two stickers.
            AvatarStickersFragment page = (AvatarStickersFragment) activity.getSupportFragmentManager().getFragments().get(0);
            assertEquals(2, page.adapter.getItemCount());
            assertEquals("happy", activity.getCurrentPack().getKey());
            tabs.getTabAt(1).select();
            assertEquals("sad", activity.getCurrentPack().getKey());

            // The premium badge shows for a free user, and the click on the add view opens the
            // subscription screen with source_page avatar_add_button.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.premiumBadgeIV).getVisibility());
            activity.findViewById(R.id.addToView).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(SubscriptionActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("avatar_add_button", started.getStringExtra("source_page"));
        }
    }

    /** WhatsApp's whitelist check, answering that it holds the pack asked about. */
    public static class WhatsAppHoldsEveryPack extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            cursor.addRow(new Object[]{1});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPackInWhatsAppShowsAddedEachTimeWhileUnchanged() throws Exception {
        cache(STICKERS, System.currentTimeMillis());
        // avatar_add_button is set to 0 for this test only; the finally block puts it back to 1 so
        // later tests see the usual value.
        RemoteConfigRepository.remoteConfig.putFetchedValues(Map.of("avatar_add_button", "0"));
        RemoteConfigRepository.remoteConfig.activate();
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.applicationInfo = new ApplicationInfo();
        whatsApp.applicationInfo.packageName = whatsApp.packageName;
        whatsApp.applicationInfo.enabled = true;
        // An enabled com.whatsapp package is installed so the app finds WhatsApp present.
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).installPackage(whatsApp);
        Robolectric.setupContentProvider(WhatsAppHoldsEveryPack.class, "com.whatsapp.provider.sticker_whitelist_check");
        try (StickerServer server = new StickerServer(new File("stubs/server")).use()) {
            // The first visit stores the pack WhatsApp has; the second compares against it.
            for (int i = 0; i < 2; i++) {
                // Each round builds a new activity over the same cached data.
                ActivityController<AvatarStickersActivity> controller = Robolectric.buildActivity(AvatarStickersActivity.class).setup();
                AvatarStickersActivity activity = controller.get();
                idleUntil(() -> activity.getCurrentPack() != null);
                assertEquals(activity.getString(R.string.added_to_whatsapp), ((TextView) activity.findViewById(R.id.addTV)).getText().toString());
                // The first screen is destroyed before the second is built, so the second round
                // runs as a separate visit.
                controller.pause().stop().destroy();
            }
        } finally {
            // The pack recorded during the visits is removed so later tests do not find it already
            // stored.
            StickerLocalRepository.removePack("avatarhappy");
            RemoteConfigRepository.remoteConfig.putFetchedValues(Map.of("avatar_add_button", "1"));
            RemoteConfigRepository.remoteConfig.activate();
        }
    }
}
