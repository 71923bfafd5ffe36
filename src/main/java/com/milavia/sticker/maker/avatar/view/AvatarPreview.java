/*
 * Sizes an image view to a fixed aspect ratio read from its layout attributes. The constructor
 * reads the ratio once, and onMeasure uses it to turn one exactly sized side into an exact size
 * for the other. A ratio of 0, the default when the attribute is absent, leaves both measure specs
 * as they were given.
 */
package com.milavia.sticker.maker.avatar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.image.fun.stickers.create.maker.R;

public class AvatarPreview extends AppCompatImageView {
	/**
	 * Width divided by height; any value of 0 or below turns the ratio logic off.
	 */
	public final float aspectRatio;

	public AvatarPreview(Context context, AttributeSet attrs) {
		super(context, attrs, 0);

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AvatarPreview);
		aspectRatio = array.getFloat(R.styleable.AvatarPreview_aspectRatio, 0);
		array.recycle();
	}

	// When only one side is exact, the other side follows from the aspect ratio
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY
				&& aspectRatio > 0) {
			// Padding is taken off before scaling, the result is rounded to the nearest pixel, and
			// the padding is added back: a width of 300 with no padding and a ratio of 1.5 gives
			// 300 / 1.5 + .5 = 200.5, so 200.
			int newHeight = (int) (width / aspectRatio + .5f) + getPaddingTop();
			heightMeasureSpec = MeasureSpec
					.makeMeasureSpec(newHeight + getPaddingBottom(), MeasureSpec.EXACTLY);
		} else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY
				&& aspectRatio > 0) {
			int newWidth = (int) (height * aspectRatio + .5f) + getPaddingLeft();
			widthMeasureSpec = MeasureSpec
					.makeMeasureSpec(newWidth + getPaddingRight(), MeasureSpec.EXACTLY);
		}
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}
}
