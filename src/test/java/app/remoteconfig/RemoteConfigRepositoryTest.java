/*
 * Checks how remote config values reach the app. Once a splash start has loaded the defaults XML,
 * getLong and getString return those defaults, and an unknown key returns the caller's default.
 * Fetched values that are activated override the defaults. The splash presenter's ad timeout
 * follows them but is capped: 3000 passes through, while 20000 becomes 8000. The config object is
 * a shared static, so values activated here stay for later tests.
 */
package app.remoteconfig;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.splash.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class)
public class RemoteConfigRepositoryTest {
    @Test
    public void defaultsXmlAndActivatedValuesReachTheSplash() {
        FirebaseRemoteConfig config = RemoteConfigRepository.remoteConfig;
        // The splash reads R.xml.firebase_remote_config_defaults into the config's defaults.
        startSplash();
        assertEquals(30L, RemoteConfigRepository.getLong("free_diy_sticker_count_per_pack", 7L));
        assertEquals("1", RemoteConfigRepository.instance.getString("add_rate", "0"));
        // A key the config does not know gives the caller's default.
        assertEquals(8000L, RemoteConfigRepository.getLong("no_such_key", 8000L));

        // Values the server sent, once activated, win over the defaults; the splash clamps its ad
        // timeout to 8 s.
        config.putFetchedValues(Map.of("splash_ad_load_timeout", "3000"));
        config.activate();
        // A new splash is started for each value, so that its presenter picks up the value just
        // activated.
        assertEquals(3000L, startSplash().presenter.adLoadTimeout);
        config.putFetchedValues(Map.of("splash_ad_load_timeout", "20000"));
        config.activate();
        assertEquals(8000L, startSplash().presenter.adLoadTimeout);
    }

    /** Starts a splash and lets its posted work run, so no ad request is left pending. */
    private static SplashActivity startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }
}
