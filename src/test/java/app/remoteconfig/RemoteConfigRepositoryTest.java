package app.remoteconfig;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.image.fun.stickers.create.maker.R;
import com.milavia.sticker.maker.FunApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class)
public class RemoteConfigRepositoryTest {
    @Test
    public void defaultsThenFetchedValuesReachGetStringAndGetLong() {
        FirebaseRemoteConfig config = RemoteConfigRepository.remoteConfig;
        config.setDefaultsAsync(R.xml.firebase_remote_config_defaults);
        assertEquals(30L, RemoteConfigRepository.getLong("free_diy_sticker_count_per_pack", 7L));
        assertEquals("1", RemoteConfigRepository.getString("add_rate", "0"));
        // A key the config does not know gives the caller's default.
        assertEquals(8000L, RemoteConfigRepository.getLong("no_such_key", 8000L));

        config.putFetchedValues(Collections.singletonMap("add_rate", "0"));
        RemoteConfigRepository.INSTANCE.fetch();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", RemoteConfigRepository.instance.getString("add_rate", "1"));
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(FunApplication.context);
        assertEquals("remote_config_success", analytics.events.get(analytics.events.size() - 1).first);
    }
}
