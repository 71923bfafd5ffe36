/*
 * Runs when a task finishes. On success with a signed-in Firebase user, it stores that user's uid
 * as the device id and fills the static NetworkConfig fields: version code, app key, device id and
 * package name. It then requests a Firebase instance id, but only if the saved token_sent_time is
 * older than the interval. The instance-id completion is handed to TokenFetchListener.instance.
 * This class only reads token_sent_time and never writes it.
 */
package app.home.account;

import android.content.Context;

import com.milavia.sticker.maker.home.activity.MainActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;

import app.sticker.AppPrefs;
import app.sticker.DeviceIds;
import app.network.api.NetworkConfig;
import app.network.api.TokenFetchListener;
import com.google.firebase.auth.FirebaseUser;

public final class PushTokenListener implements OnCompleteListener<Object> {

        public final MainActivity activity;

        public PushTokenListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override // com.google.android.gms.tasks.OnCompleteListener
        public final void onComplete(Task<Object> task) {
            if (task.isSuccessful()) {
                FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
                // A missing user gives a null uid, which ends the method with no config change and
                // no request.
                String duid = firebaseUser != null ? firebaseUser.getUid() : null;
                if (duid != null) {
                    DeviceIds.setDeviceId(duid);
                    // The NetworkConfig fields are all assigned before the instance-id request is
                    // started below.
                    Context applicationContext = this.activity.getApplicationContext();
                    NetworkConfig.versionCode = 386;
                    NetworkConfig.appKey = "YOUR_APP_KEY";
                    NetworkConfig.deviceId = duid;
                    NetworkConfig.appName = applicationContext.getPackageName();
                    boolean shouldRefresh = false;
                    // A missing preference reads as 0, so on first run the elapsed time equals the
                    // whole current epoch time and the request is always made.
                    long lastSentTime = AppPrefs.getInstance().prefs.getLong("token_sent_time", 0);
                    // Token is sent again once three days have passed
                    if (System.currentTimeMillis() - lastSentTime > 259200000) {
                        shouldRefresh = true;
                    }
                    // The request is skipped inside the interval; the completion goes to
                    // TokenFetchListener.instance.
                    if (shouldRefresh) {
                        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
                        instanceId.getInstanceId().addOnCompleteListener(TokenFetchListener.instance);
                    }
                }
            }
        }
    }
