/*
 * Checks how the push token is uploaded. A new token from the messaging service goes to a stub
 * server as a signed GET request, and the sent time is stored in prefs. PushTokenListener sets the
 * device id and app name in NetworkConfig after sign-in, and goes on to the token only when the
 * stored time is more than three days old.
 */
package com.milavia.sticker.maker.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import app.common.util.SignUtils;
import app.home.account.PushTokenListener;
import app.network.api.NetworkConfig;
import app.search.SearchServer;
import app.sticker.AppPrefs;
import app.sticker.DeviceIds;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.home.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import server.StickerServer;

import java.io.File;
import java.util.List;

/**
 * The FCM token goes to the user service, signed with the settings the app sets at launch; after
 * sign-in it is sent again only every 3 days.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class)
public class PushTokenTest {
    @Test
    public void aNewTokenIsUploadedWithTheSignedQuery() throws Exception {
        // Try-with-resources closes the stub server, which serves from stubs/server, when the test
        // ends.
        try (StickerServer server = new StickerServer(new File("stubs/server")).use()) {
            new FunMessagingService().onNewToken("tok1");
            // A non-zero token_sent_time marks the upload as done.
            SearchServer.idleUntil(() -> AppPrefs.getInstance().prefs.getLong("token_sent_time", 0) > 0);
            assertEquals(List.of("tok1"), server.tokens);
            // substring(4) strips the leading "GET " so the rest parses as a URI.
            Uri sent = Uri.parse(server.requests.get(0).substring(4));
            assertEquals("/api.stickerservice.example/v1/users/update-user-info", sent.getPath());
            assertEquals("0", sent.getQueryParameter("isUpdate"));
            String duid = DeviceIds.getDeviceId();
            // The sign is the hash of the concatenated names and values in this order: app_key,
            // app_version (386), then duid.
            assertEquals(SignUtils.hash("app_keyYOUR_APP_KEYapp_version386duid" + duid), sent.getQueryParameter("sign"));
            // The duid goes out hashed, while the sign above is built from the raw id.
            assertEquals(SignUtils.hash(duid), sent.getQueryParameter("duid"));
        }
    }

    @Test
    public void afterSignInTheTokenIsAskedForOnlyOnceThreeDaysHavePassed() {
        // The activity is built but not set up; the listener only needs it as a context.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        FirebaseAuth.getInstance().signInAnonymously();
        PushTokenListener listener = new PushTokenListener(activity);
        // 86400000 ms is one day, so two days ago is inside the three-day window and no token is
        // requested.
        AppPrefs.getInstance().prefs.edit().putLong("token_sent_time", System.currentTimeMillis() - 2 * 86400000L).apply();
        listener.onComplete(Tasks.forResult(null));
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), NetworkConfig.deviceId);
        assertEquals(activity.getPackageName(), NetworkConfig.appName);

        // Past three days the listener asks Firebase Instance ID for the token; with the Firebase
        // app taken away, reaching it throws.
        AppPrefs.getInstance().prefs.edit().putLong("token_sent_time", System.currentTimeMillis() - 4 * 86400000L).apply();
        // Without a FirebaseApp, the token request throws, which shows the listener reached it.
        FirebaseApp.clearInstancesForTest();
        assertThrows(IllegalStateException.class, () -> listener.onComplete(Tasks.forResult(null)));
        // Restores the default FirebaseApp for later tests.
        FirebaseApp.initializeApp(activity);
    }
}
