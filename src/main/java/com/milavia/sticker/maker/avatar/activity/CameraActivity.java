/*
 * Shows a live front-camera preview for an avatar profile photo, then lets the user skip, retake
 * or confirm. onResume asks for camera permission, and once it is granted openCamera attaches the
 * first front camera that opens to the CameraPreview view. onPause and the shutter button both
 * call releaseCamera. The previewStarted and photoTaken flags decide whether the camera is
 * reopened and which buttons show. Every exit (skip, back, confirm, no camera, denied permission)
 * finishes into AvatarBuilderActivity.
 */
package com.milavia.sticker.maker.avatar.activity;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.camera.CameraHelper;
import app.common.view.AppUtils;
import app.sticker.AppPrefs;

import com.milavia.sticker.maker.avatar.view.CameraPreview;
import com.image.fun.stickers.create.maker.R;

import java.util.HashMap;

public final class CameraActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Maps a view id to its found view and is filled lazily by findCachedView.
     */
    public HashMap viewCache;
    public CameraHelper.CameraHolder cameraDetails;
    public CameraHelper cameraHelper;
    /**
     * Set by the shutter and cleared by openCamera. While true, onResume does not reopen the
     * camera and updateButtons shows retake/confirm.
     */
    public boolean photoTaken;
    /**
     * Guards openCamera against a second open while a preview is running. releaseCamera clears it.
     */
    public boolean previewStarted;

    /**
     * Records that the profile step was skipped, then replaces this screen with the builder so
     * back does not return here.
     */
    public final void skipProfile() {
        AppPrefs.getInstance().sharedPreferences.edit().putBoolean("avatar_profile_skipped", true).apply();
        startActivity(new Intent(this, AvatarBuilderActivity.class));
        finish();
    }

    /**
     * Searches the cameras for a front-facing one and hands it to the preview. If none opens, the
     * profile step is skipped.
     */
    public final void openCamera() {
        if (!this.previewStarted) {
            this.photoTaken = false;
            CameraHelper helper = this.cameraHelper;
            CameraHelper.CameraHolder cameraHolder = null;
            if (helper != null) {
                try {
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    int numberOfCameras = Camera.getNumberOfCameras();
                    // Open the first front-facing camera
                    for (int i = 0; i < numberOfCameras; i++) {
                        Camera.getCameraInfo(i, cameraInfo);
                        // Only front cameras are tried, and the first that opens wins.
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            Camera camera = null;
                            try {
                                camera = Camera.open(i);
                                if (camera != null) {
                                    CameraHelper.CameraHolder details = new CameraHelper.CameraHolder(camera, cameraInfo);
                                    Camera.Parameters parameters = camera.getParameters();
                                    parameters.set("orientation", "portrait");
                                    // Example: a sensor orientation of 270 gives a display
                                    // rotation of 90, and 0 gives 0.
                                    camera.setDisplayOrientation((360 - cameraInfo.orientation) % 360);
                                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                                    cameraHolder = details;
                                    break;
                                }
                            } catch (RuntimeException e) {
                                // Camera.open throws when the camera is busy; the loop then tries
                                // the next front camera. A camera that opened is released first.
                                if (camera != null) {
                                    camera.release();
                                }
                                Log.e("CameraUtils", "Camera failed to open: " + e.getLocalizedMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.w("CameraUtils", "Error opening camera", e);
                }
            }
            // A null holder means there is no front camera, none could be opened, or the helper is
            // missing.
            if (cameraHolder != null) {
                this.cameraDetails = cameraHolder;
                CameraPreview preview = (CameraPreview) findCachedView(R.id.cameraPreview);
                Camera camera = cameraHolder.camera;
                preview.camera = camera;
                // Registers the preview as the surface callback before the display is set.
                preview.getHolder().addCallback(preview);
                try {
                    SurfaceHolder holder = preview.getHolder();
                    // Skipped while the surface is still being created; the preview was registered
                    // as its callback just above.
                    if (!holder.isCreating()) {
                        camera.setPreviewDisplay(preview.getHolder());
                        camera.startPreview();
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                preview.requestLayout();
                this.previewStarted = true;
            } else {
                // With no usable front camera the flow cannot take a photo, so it moves straight
                // on to the builder.
                skipProfile();
            }
        }
    }

    /**
     * With permission the camera opens at once. Otherwise the system dialog is shown and its
     * result arrives in onRequestPermissionsResult under request code 101.
     */
    public final void checkCameraPermission() {
        CameraHelper helper = this.cameraHelper;
        if (helper != null) {
            if (helper.hasCameraPermission()) {
                openCamera();
                updateButtons();
            } else if (!helper.hasCameraPermission()) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 101);
            }
        }
    }

    /**
     * Detaches the preview callback and clears both references to the camera. Resetting
     * previewStarted lets the next openCamera call open it again.
     */
    public final void releaseCamera() {
        CameraHelper.CameraHolder cameraHolder = this.cameraDetails;
        if (cameraHolder != null) {
            if (this.cameraHelper != null) {
                cameraHolder.camera.release();
            }
            this.cameraDetails = null;
            CameraPreview preview = (CameraPreview) findCachedView(R.id.cameraPreview);
            preview.getHolder().removeCallback(preview);
            Camera previewCamera = preview.camera;
            if (previewCamera != null) {
                previewCamera.release();
                preview.camera = null;
            }
        }
        this.previewStarted = false;
    }

    @Override
    public void onClick(View view) {
        // Routes the skip, shutter, retake and confirm buttons. Clicks on any other view are
        // ignored.
        int id = view.getId();
        if (id != R.id.skipTV) {
            if (id != R.id.takePictureIV) {
                if (id != R.id.resetV) {
                    if (id != R.id.confirmIV) {
                        return;
                    }
                    AppUtils.logFallbackEvent("a_photo", "yes_click");
                    AppPrefs.getInstance().sharedPreferences.edit().putBoolean("avatar_profile_created", true).apply();
                    Intent intent = new Intent(this, AvatarBuilderActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    AppUtils.logFallbackEvent("a_photo", "retry_click");
                    // Retake reopens the camera through the permission check, because openCamera
                    // clears photoTaken and the button update follows it.
                    checkCameraPermission();
                }
            } else {
                AppUtils.logFallbackEvent("a_photo", "click");
                // The shutter stops the camera and sets photoTaken, which keeps onResume from
                // reopening it and swaps in the retake and confirm buttons.
                releaseCamera();
                this.photoTaken = true;
                updateButtons();
            }
        } else {
            AppUtils.logFallbackEvent("a_photo", "skip_click");
            skipProfile();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.camera_activity);
        // The helper must exist before onResume, because the permission and open paths do nothing
        // while it is null.
        this.cameraHelper = new CameraHelper(getApplicationContext());
        ((TextView) findCachedView(R.id.skipTV)).setOnClickListener(this);
        ((ImageView) findCachedView(R.id.takePictureIV)).setOnClickListener(this);
        ((ImageView) findCachedView(R.id.resetV)).setOnClickListener(this);
        ((ImageView) findCachedView(R.id.confirmIV)).setOnClickListener(this);
        AppUtils.logFallbackEvent("a_photo", "enter");
        AppUtils.logFallbackEvent("a_photo", "show");
    }

    @Override
    public void onBackPressed() {
        AppUtils.logFallbackEvent("a_photo", "back_click");
        // Back does not return to the previous screen; it takes the same skip path as the skip
        // button.
        skipProfile();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Frees the camera whenever the screen leaves the foreground. onResume reopens it unless a
        // photo was taken.
        releaseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!this.photoTaken) {
            checkCameraPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request issued by checkCameraPermission is handled. A denial skips the
        // profile step instead of asking again.
        if (requestCode == 101) {
            CameraHelper helper = this.cameraHelper;
            if (helper == null) {
                skipProfile();
            } else if (helper.hasCameraPermission()) {
                openCamera();
                updateButtons();
            } else {
                skipProfile();
            }
        }
    }

    /**
     * Looks up a view once and reuses it after that. A null lookup is stored too, but a later call
     * searches again because a null hit is treated as a miss.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }

    /**
     * Shows the shutter while previewing, and retake plus confirm after a photo. Exactly one of
     * the two groups is visible at a time.
     */
    public final void updateButtons() {
        if (this.photoTaken) {
            AppUtils.logFallbackEvent("a_photo", "check_enter");
            AppUtils.logFallbackEvent("a_photo", "check_show");
            ImageView takePictureIV = (ImageView) findCachedView(R.id.takePictureIV);
            takePictureIV.setVisibility(View.GONE);
            ImageView resetV = (ImageView) findCachedView(R.id.resetV);
            resetV.setVisibility(View.VISIBLE);
            ImageView confirmIV = (ImageView) findCachedView(R.id.confirmIV);
            confirmIV.setVisibility(View.VISIBLE);
            return;
        }
        ImageView takePictureIV = (ImageView) findCachedView(R.id.takePictureIV);
        takePictureIV.setVisibility(View.VISIBLE);
        ImageView resetV = (ImageView) findCachedView(R.id.resetV);
        resetV.setVisibility(View.GONE);
        ImageView confirmIV = (ImageView) findCachedView(R.id.confirmIV);
        confirmIV.setVisibility(View.GONE);
    }
}
