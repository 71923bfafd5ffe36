/*
 * Shows a camera preview on a surface and sizes itself to the preview's shape. The public camera
 * field has to be set before layout and before the surface is created: onMeasure reads its preview
 * size, surfaceCreated attaches the surface and starts the preview, and surfaceDestroyed stops it.
 */
package com.milavia.sticker.maker.avatar.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public final class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	public Camera camera;

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	// Fills the view while keeping the camera preview's aspect ratio
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Camera localCamera = camera;
		if (localCamera == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		Camera.Size previewSize;
		try {
			previewSize = localCamera.getParameters().getPreviewSize();
		} catch (Exception ignored) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		float widthRatio;
		// The ratio is always the short side over the long side, whatever the preview's
		// orientation, so it is at most 1.
		if (previewSize.height >= previewSize.width) {
			widthRatio = (float) previewSize.width / previewSize.height;
		} else {
			widthRatio = (float) previewSize.height / previewSize.width;
		}
		// The view is first fitted to the height; if that comes out wider than the space, it keeps
		// the full height and spills wider, otherwise it takes the full width and a derived
		// height. A 1280 by 720 preview gives 0.5625, and in a 1080 by 1920 space 1920 * 0.5625 =
		// 1080 is not wider, so the height becomes 1080 / 0.5625 = 1920.
		int finalWidth = (int) (height * widthRatio);
		if (finalWidth > width) {
			setMeasuredDimension(finalWidth, height);
		} else {
			int finalHeight = (int) (width / widthRatio);
			setMeasuredDimension(width, finalHeight);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			Camera localCamera = camera;
			if (localCamera != null) {
				localCamera.setPreviewDisplay(holder);
			}
			Camera previewCamera = camera;
			if (previewCamera != null) {
				previewCamera.startPreview();
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Camera localCamera = camera;
		if (localCamera != null) {
			localCamera.stopPreview();
		}
	}
}
