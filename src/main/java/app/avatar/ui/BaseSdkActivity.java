/*
 * Base activity that, on create, configures the avatar library through AvatarConfig's static
 * fields the first time a device id is available.
 */
package app.avatar.ui;

import android.content.Context;
import android.os.Bundle;

import app.sticker.DeviceIds;

import app.avatar.config.AvatarConfig;

import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseSdkActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Configures the avatar library once a device id is available.
        if (!AvatarConfig.initialized) {
            final String deviceId = DeviceIds.getDeviceId();

            // A null device id leaves initialized false, so the next activity create tries again.
            if (deviceId != null) {
                Context context = this.getApplicationContext();

                Intrinsics.checkNotNullExpressionValue(context, "applicationContext");
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter("YOUR_AVATAR_APP_KEY", "appkey");
                Intrinsics.checkNotNullParameter(deviceId, "duid");

                // The application context is stored, so the static field does not keep this
                // activity alive.
                AvatarConfig.appContext = context.getApplicationContext();
                AvatarConfig.appVersion = 386;
                AvatarConfig.avatarKey = "YOUR_AVATAR_APP_KEY";
                AvatarConfig.deviceId = deviceId;
                AvatarConfig.productName = context.getPackageName();
                // Set last, after every field has its value.
                AvatarConfig.initialized = true;
            }
        }
    }
}
