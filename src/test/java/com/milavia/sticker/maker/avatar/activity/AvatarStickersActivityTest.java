package com.milavia.sticker.maker.avatar.activity;

import static app.search.SearchServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.image.fun.stickers.create.maker.R;
import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.subscription.SubscriptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app.sticker.avatar.fragment.AvatarStickersFragment;
import avatar.network.AvatarServer;
import file.cache.FileCacheUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class)
public class AvatarStickersActivityTest {
    public static final String STICKERS = "{\"errorCode\":0,\"data\":{\"resource_list\":["
            + resource("happy", "Happy") + "," + resource("sad", "Sad") + "]}}";

    static String resource(String key, String name) {
        return "{\"key\":\"" + key + "\",\"name\":\"" + name + "\",\"pkg_name\":\"p\",\"contents_json\":{\"sticker_packs\":["
                + "{\"tray_image_file\":\"https://cdn.example/" + key + ".png\",\"stickers\":["
                + "{\"sticker_key\":\"" + key + "1\",\"image_file\":\"https://cdn.example/" + key + "1.webp\",\"emojis\":[\"😀\"]},"
                + "{\"sticker_key\":\"" + key + "2\",\"image_file\":\"https://cdn.example/" + key + "2.webp\"}]}]}}";
    }

    /** What the local data source leaves after a fetch: the JSON file and the time it was saved. */
    public static void cache(String json, long savedAt) throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File file = new File(FileCacheUtils.getCacheSubdir(context, "avatar"), "avatar_stickers");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("avatar_stickers_cache_time", savedAt).apply();
    }

    @Test
    public void listsTheCachedPacksAndAddAsksAFreeUserToSubscribe() throws Exception {
        cache(STICKERS, System.currentTimeMillis());
        try (AvatarServer server = new AvatarServer()) {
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
            AvatarStickersFragment page = (AvatarStickersFragment) activity.getSupportFragmentManager().getFragments().get(0);
            assertEquals(2, page.adapter.getItemCount());
            assertEquals("happy", activity.getCurrentPack().getKey());

            assertEquals(View.VISIBLE, activity.findViewById(R.id.premiumBadgeIV).getVisibility());
            activity.findViewById(R.id.addToView).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(SubscriptionActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("avatar_add_button", started.getStringExtra("source_page"));
        }
    }
}
