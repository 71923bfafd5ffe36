/*
 * Tests the avatar data sources against a local HTTP server: the preference-backed cache, the
 * remote source and the repository that combines them. load turns each callback-style request into
 * a return value by idling until a callback fills the reference. The first test walks the cache's
 * one-day limit, the repository's fetch and write-back, and its refusal to keep an empty list. The
 * second checks that an HTTP error reaches every callback and leaves no connection busy.
 */
package avatar.local;

import static app.search.SearchServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.milavia.sticker.avatar.data.model.AvatarAssets;
import com.milavia.sticker.avatar.data.model.AvatarIdData;
import com.milavia.sticker.avatar.data.model.AvatarStickerResourcesData;
import com.milavia.sticker.maker.FunApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import app.avatar.config.AvatarConfig;
import app.avatar.data.AvatarDataSource;
import app.avatar.data.CachingAvatarDataSource;
import app.avatar.data.JsonHolder;
import app.search.SearchServer;
import avatar.network.AvatarHttpHolder;
import avatar.network.AvatarRemoteSource;
import okhttp3.ConnectionPool;
import server.StickerServer;

import static com.milavia.sticker.maker.avatar.activity.AvatarStickersActivityTest.STICKERS;
import static com.milavia.sticker.maker.avatar.activity.AvatarStickersActivityTest.cache;

@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class)
public class AvatarLocalDataSourceTest {
    /**
     * One day in milliseconds, 86,400,000, which is the cache's age limit.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** The data, or the error message prefixed with "error: ". */
    private static Object load(AvatarDataSource source) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        // Asks for gender 1, style 1 and avatar A1, the values the server request is checked for
        // below.
        source.getAvatarStickerResources(1, 1, "A1", new AvatarDataSource.ResourcesCallback() {
            @Override
            public void onResourcesLoaded(AvatarStickerResourcesData data) {
                result.set(data);
            }

            @Override
            public void onError(String msg) {
                result.set("error: " + msg);
            }
        });
        idleUntil(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void theCacheServesForOneDayThenTheServerIsAskedAndItsAnswerCached() throws Exception {
        AvatarStickerResourcesData data = JsonHolder.gson.fromJson(STICKERS, AvatarStickerResourcesData.class);
        try (StickerServer server = new StickerServer(new File("stubs/server")).use()) {
            AvatarConfig.appContext = ApplicationProvider.getApplicationContext();
            AvatarConfig.initialized = true;
            // Written a day less a minute ago, the cache is still fresh and returns the same data.
            cache(STICKERS, System.currentTimeMillis() - DAY + 60_000);
            assertEquals(data, load(AvatarLocalDataSource.INSTANCE));

            // One millisecond past a day the cache is refused with "cache expired", so the limit
            // is exactly one day.
            cache(STICKERS, System.currentTimeMillis() - DAY - 1);
            assertEquals("error: cache expired", load(AvatarLocalDataSource.INSTANCE));

            // The repository then asks the server, where A1 is saved, and caches what it gets.
            server.avatars.put("A1", new JsonObject());
            // The remote source comes first and the local cache second, and the repository writes
            // what the remote returns into the cache.
            CachingAvatarDataSource repository = new CachingAvatarDataSource(AvatarRemoteSource.instance, AvatarLocalDataSource.INSTANCE, null);
            Object fetched = load(repository);
            assertEquals("Avatar Hello", ((AvatarStickerResourcesData) fetched).getData().getResourceAvatars().get(0).getName());
            // The request carries gender, style and avatar id as query parameters plus a sign, and
            // only this prefix is checked.
            assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET /api.appservice.example/fun-avatar-v1/contents/stickers?gender=1&style=1&avatar_id=A1&sign=")));
            // The cache is written in the background, so this waits until the stored cache time
            // falls within the last minute.
            idleUntil(() -> PreferenceManager.getDefaultSharedPreferences(AvatarConfig.appContext)
                    .getLong("avatar_stickers_cache_time", 0) > System.currentTimeMillis() - 60_000);
            assertEquals(fetched, load(AvatarLocalDataSource.INSTANCE));
        }
        // An empty list from the server is an error and is not kept (here the server's part is
        // played by a source that answers with the cache file).
        cache("{\"errorCode\":0,\"data\":{\"resource_list\":[]}}", System.currentTimeMillis());
        // Both sides are the local source, so the answer with an empty resource_list arrives
        // through the repository's remote path.
        CachingAvatarDataSource repository = new CachingAvatarDataSource(AvatarLocalDataSource.INSTANCE, AvatarLocalDataSource.INSTANCE, null);
        // Forces the repository to fetch instead of using what it holds.
        repository.refreshRequired = true;
        assertEquals("error: data is empty", load(repository));
        assertNull(repository.cachedResources);
    }

    @Test
    public void anErrorStatusReachesTheCallerAndFreesTheConnection() throws Exception {
        // Starts with no shared client. The calls below create it again, and its pool is what the
        // test inspects last.
        AvatarHttpHolder.sharedClient = null;
        AtomicReference<String> assets = new AtomicReference<>();
        AtomicReference<String> saved = new AtomicReference<>();
        try (SearchServer server = new SearchServer(503, "busy")) {
            // The status code reaches the caller as "code is 503".
            assertEquals("error: code is 503", load(AvatarRemoteSource.instance));
            AvatarRemoteSource.instance.getAvatarAssets(1, 1, null, new AvatarDataSource.AssetsCallback() {
                @Override
                public void onAssetsLoaded(AvatarAssets data) {
                }

                @Override
                public void onError(String msg) {
                    assets.set(msg);
                }
            });
            AvatarRemoteSource.instance.saveAvatarOptions("{}", new AvatarDataSource.IdCallback() {
                @Override
                public void onIdLoaded(AvatarIdData data) {
                }

                @Override
                public void onError(String msg) {
                    saved.set(msg);
                }
            });
            // Both calls answer asynchronously, so this waits for both messages.
            idleUntil(() -> assets.get() != null && saved.get() != null);
            assertEquals("code is 503", assets.get());
            assertEquals("code is 503", saved.get());
            // No call keeps its connection once its answer is in.
            ConnectionPool pool = AvatarHttpHolder.sharedClient.connectionPool();
            // Equal totals and idle counts mean every pooled connection was returned after its
            // error response was read.
            assertEquals(pool.connectionCount(), pool.idleConnectionCount());
        }
    }
}
