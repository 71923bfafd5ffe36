/*
 * A Robolectric test of the camera screen: it grants the camera permission and registers one front
 * camera before the activity starts. It then checks that the preview started without a display
 * rotation, takes a picture and confirms it. The confirm step stores avatar_profile_created in
 * AppPrefs and starts the avatar builder.
 */
package com.milavia.sticker.maker.avatar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.image.fun.stickers.create.maker.R;
import com.milavia.sticker.maker.FunApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import app.sticker.AppPrefs;

@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class)
public class CameraActivityTest {
    @Test
    public void aConfirmedPhotoMarksTheProfileCreatedAndOpensTheBuilder() {
        // Granted up front, so the activity opens the camera without a permission prompt.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The only camera, id 0, faces the front; its CameraInfo orientation is left at 0.
        ShadowCamera.addCameraInfo(0, front);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        assertTrue(activity.previewStarted);
        // A sensor orientation of 0 needs no turn.
        assertEquals(0, shadowOf(activity.cameraDetails.camera).getDisplayOrientation());

        activity.findViewById(R.id.takePictureIV).performClick();
        // The confirm button appears only after a picture has been taken.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.confirmIV).getVisibility());
        activity.findViewById(R.id.confirmIV).performClick();
        // The flag is stored on confirm, before the builder opens.
        assertTrue(AppPrefs.getInstance().prefs.getBoolean("avatar_profile_created", false));
        assertEquals(AvatarBuilderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
