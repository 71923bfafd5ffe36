/*
 * Draws a camera framing overlay: the view is dimmed except for a clear circle in the middle, and
 * a white dashed ring marks the circle's edge. onLayout must run before onDraw, because it
 * computes the center, radius and clip path that drawing reads.
 */
package com.milavia.sticker.maker.avatar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.image.fun.stickers.create.maker.R;

public final class CameraOverlayView extends View {
	public final int margin;
	public final float strokeWidth;
	public final float dashWidth;
	public final int dimColor;
	public final Paint paint;
	public final Path path;
	public float centerX, centerY, radius;

	public CameraOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		margin = context.getResources().getDimensionPixelOffset(R.dimen.camera_overlay_margin);
		strokeWidth = context.getResources().getDimensionPixelOffset(R.dimen.camera_overlay_stroke_width);
		dashWidth = context.getResources().getDimensionPixelOffset(R.dimen.camera_overlay_dash_width);
		dimColor = ContextCompat.getColor(context, R.color.camera_dim);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		path = new Path();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(strokeWidth);
		// Dashes and gaps are both dashWidth long, and at phase 0 the pattern starts with a dash.
		paint.setPathEffect(new DashPathEffect(new float[]{dashWidth, dashWidth}, 0));
	}

	// Dims everything outside the circle and draws a dashed outline around it
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// DIFFERENCE clips the circle away, so the dim color fills only the area outside it; save
		// and restore keep that clip from affecting the ring drawn next.
		canvas.clipPath(path, Region.Op.DIFFERENCE);
		canvas.drawColor(dimColor);
		canvas.restore();
		canvas.drawCircle(centerX, centerY, radius, paint);
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = right - left;
		int height = bottom - top;
		centerX = width / 2f;
		centerY = height / 2f;
		// The circle fits the shorter side less the margin: a 400 by 600 view with a 20 px margin
		// gives a center of 200, 300 and a radius of 180.
		radius = Math.min(width, height) / 2f - margin;
		path.reset();
		// The clip circle reaches half a stroke past the radius, so the dimming stops at the
		// ring's outer edge instead of covering half of the ring.
		path.addCircle(centerX, centerY, radius + strokeWidth / 2, Path.Direction.CW);
	}
}
