/*
 * Wraps a context for camera-permission checks and defines a holder for an opened legacy Camera.
 * Each check asks the context again, so a permission granted or revoked later shows up on the next
 * call.
 */
package app.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import androidx.core.content.ContextCompat;

/**
 * Checks the camera permission for a context
 */
public class CameraHelper {

    /**
     * The context is stored as given and is used for every permission check.
     */
    public final Context context;

    /**
     * The helper holds the context for as long as it lives, so passing an activity ties that
     * activity's lifetime to the helper.
     */
    public CameraHelper(Context context) {
        this.context = context;
    }

    /**
     * Checks whether the camera permission has been granted
     * @return true if the camera permission has been granted
     */
    public boolean hasCameraPermission() {
        // Only a result equal to PERMISSION_GRANTED counts; any other value, including a denial,
        // gives false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Holder for an opened camera
     */
    public static class CameraHolder {

        /**
         * Allocated camera
         */
        public Camera camera;

        public CameraHolder(Camera camera, Camera.CameraInfo cameraInfo) {
            this.camera = camera;
        }
    }

}
