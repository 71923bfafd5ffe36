package avatar.local;

import static app.search.SearchServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;

import com.milavia.sticker.avatar.data.model.AvatarStickerResourcesData;
import com.milavia.sticker.maker.FunApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import app.avatar.config.AvatarConfig;
import app.avatar.data.AvatarDataSource;
import app.avatar.data.CachingAvatarDataSource;
import app.avatar.data.JsonHolder;
import avatar.network.AvatarRemoteSource;
import avatar.network.AvatarServer;

import static com.milavia.sticker.maker.avatar.activity.AvatarStickersActivityTest.STICKERS;
import static com.milavia.sticker.maker.avatar.activity.AvatarStickersActivityTest.cache;

@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class)
public class AvatarLocalDataSourceTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** The data, or the error message prefixed with "error: ". */
    private static Object load(AvatarDataSource source) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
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
        try (AvatarServer server = new AvatarServer()) {
            AvatarConfig.appContext = ApplicationProvider.getApplicationContext();
            AvatarConfig.initialized = true;
            cache(STICKERS, System.currentTimeMillis() - DAY + 60_000);
            assertEquals(data, load(AvatarLocalDataSource.INSTANCE));

            cache(STICKERS, System.currentTimeMillis() - DAY - 1);
            assertEquals("error: cache expired", load(AvatarLocalDataSource.INSTANCE));

            // The repository then asks the server and caches what it gets.
            server.replies.put("/fun-avatar-v1/contents/stickers", STICKERS.replace("Happy", "Glad"));
            CachingAvatarDataSource repository = CachingAvatarDataSource.getInstance(AvatarRemoteSource.instance, AvatarLocalDataSource.INSTANCE);
            Object fetched = load(repository);
            assertEquals("Glad", ((AvatarStickerResourcesData) fetched).getData().getResourceAvatars().get(0).getName());
            assertTrue(server.requests.get(0).startsWith("GET /fun-avatar-v1/contents/stickers?gender=1&style=1&avatar_id=A1&sign="));
            idleUntil(() -> PreferenceManager.getDefaultSharedPreferences(AvatarConfig.appContext)
                    .getLong("avatar_stickers_cache_time", 0) > System.currentTimeMillis() - 60_000);
            assertEquals(fetched, load(AvatarLocalDataSource.INSTANCE));

            // An empty list from the server is an error and is not kept.
            repository.refreshRequired = true;
            server.replies.put("/fun-avatar-v1/contents/stickers", "{\"errorCode\":0,\"data\":{\"resource_list\":[]}}");
            assertEquals("error: data is empty", load(repository));
            assertEquals(fetched, repository.cachedResources);
        }
    }
}
