/*
 * Button that sweeps a bright light image across its face in a loop. onSizeChanged scales the
 * light image to the button's height and builds a white mask the size of the button. startFlash
 * runs a repeating animator that moves offsetX, and onDraw combines the light with the mask in an
 * offscreen layer. Touch state is read at each repeat to decide whether the next sweep shows the
 * light or clears it.
 */
package com.milavia.sticker.maker.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatButton;

import com.image.fun.stickers.create.maker.R;

/**
 * Button with flash animation
 */
public class FlashButton extends AppCompatButton {
	public boolean animating;
	public float flashWidth;
	public float offsetX;
	/**
	 * This is read only when the animator is first built, so setRepeatCount has to be called
	 * before the first startFlash.
	 */
	public int repeatCount = ValueAnimator.INFINITE;
	public ValueAnimator animator;

	public Bitmap lightBitmap;
	public Bitmap maskBitmap;
	public PorterDuffXfermode xfermode;
	public Paint paint;
	public boolean pressed;

	public FlashButton(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.borderlessButtonStyle);
		Drawable lightDrawable = context.getResources().getDrawable(R.drawable.flash_light);
		Bitmap lightBitmap;
		// Draw drawable to bitmap
		if (lightDrawable instanceof BitmapDrawable) {
			lightBitmap = ((BitmapDrawable) lightDrawable).getBitmap();
		} else {
			int width = lightDrawable.getIntrinsicWidth();
			int height = lightDrawable.getIntrinsicHeight();
			// An opaque drawable needs no alpha, so the bitmap uses RGB_565.
			Bitmap.Config config = lightDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;

			lightBitmap = Bitmap.createBitmap(width, height, config);
			lightDrawable.setBounds(0, 0, width, height);
			Canvas canvas = new Canvas(lightBitmap);
			lightDrawable.draw(canvas);
		}
		this.lightBitmap = lightBitmap;
		// The light starts mostly off the left edge, with 80 percent of its width outside the
		// view.
		this.offsetX = -lightBitmap.getWidth() * .8f;

		xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
	}

	public void startFlash() {
		animating = true;
		if (animator == null) {
			animator = ValueAnimator.ofFloat(0, 1);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					if (animation.getAnimatedFraction() < .3f) {
						// In each 3000 ms cycle the light moves only during the first 30 percent,
						// about 900 ms, and then stays still. offsetX runs from a tenth of the
						// light's width left of the edge to that value plus 0.9 times flashWidth;
						// at fraction 0.2 it is -0.1 * light width + 0.6 * flashWidth.
						offsetX = -lightBitmap.getWidth() * .1f + flashWidth * animation.getAnimatedFraction() * 3;
						invalidate();
					}
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationRepeat(Animator animation) {
					if (animating) {
						// The blend mode changes only at a repeat. If the button is pressed at
						// that moment, the next cycle uses CLEAR and the light is hidden;
						// otherwise SRC_IN keeps the white mask only where the light has coverage.
						xfermode = new PorterDuffXfermode(pressed ? PorterDuff.Mode.CLEAR : PorterDuff.Mode.SRC_IN);
					} else animation.cancel();
				}
			});
			animator.setRepeatCount(repeatCount);
			animator.setRepeatMode(ValueAnimator.RESTART);
			animator.setDuration(3000).setInterpolator(new LinearInterpolator());
		}
		animator.start();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (animator != null) {
			// Clearing the animator means a later startFlash builds a new one with the current
			// repeat count.
			animator.cancel();
			animator = null;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (maskBitmap != null) {
			final int saveFlags = Canvas.ALL_SAVE_FLAG;
			// The layer stops at 90 percent of the width, so the light never reaches the last
			// tenth of the button.
			int restoreCount = canvas.saveLayer(0, 0, getWidth() * .9f, getHeight(), paint, saveFlags);
			canvas.drawBitmap(lightBitmap, offsetX, 0, paint);
			paint.setXfermode(xfermode);
			canvas.drawBitmap(maskBitmap, 0, 0, paint);
			paint.setXfermode(null);
			canvas.restoreToCount(restoreCount);
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w > 0 && h > 0) {
			// re-size 'flash light' bitmap
			float sizeFactor = (float) h / lightBitmap.getHeight();
			// If the scale factor is above 10, resizing is skipped, no mask is built, and onDraw
			// draws nothing extra.
			if (sizeFactor <= 10) {
				Bitmap curBitmap = lightBitmap;
				// Example: a 40 by 80 light on a button 120 px high gives a factor of 1.5 and a 60
				// by 120 light; with a button 300 px wide, flashWidth = 300 + 2 * 60 = 420.
				int width = (int) (sizeFactor * curBitmap.getWidth());
				int height = h;
				int srcW = curBitmap.getWidth();
				int srcH = curBitmap.getHeight();

				Matrix matrix = new Matrix();
				matrix.postScale((float) width / srcW, (float) height / srcH);
				// Each size change rescales the previous result, not the first image.
				lightBitmap = Bitmap.createBitmap(curBitmap, 0, 0, srcW, srcH, matrix, true);

				flashWidth = w + lightBitmap.getWidth() * 2;

				// build mask
				maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(maskBitmap);
				// The paint has no xfermode here, so the rectangle fills the whole mask with solid
				// white.
				canvas.drawRect(new RectF(0, 0, w, h), paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				pressed = false;
				break;
			case MotionEvent.ACTION_DOWN:
				pressed = true;
				break;
		}
		return super.onTouchEvent(event);
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}
}
