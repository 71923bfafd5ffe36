/*
 * Image view that can show a locked state. setLocked tints the image with a translucent dark
 * filter and draws a lock icon near the lower right corner. onSizeChanged keeps the icon's bounds
 * at a quarter of the view's width and height, and onDraw places the icon.
 */
package com.milavia.sticker.maker.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.image.fun.stickers.create.maker.R;

public final class LockMaskImageView extends AppCompatImageView {
	public final float inset = .25f;
	public final float contentScale = .95f;
	public final int lockColor = 0x40000000;
	public int viewWidth, viewHeight;
	public boolean locked;
	public Drawable lockDrawable;

	public LockMaskImageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet, 0);
	}

	public final void setLocked(boolean locked) {
		if (locked) {
			this.locked = true;
			if (this.lockDrawable == null) {
				// The icon is loaded only on the first lock and sized at once from the stored view
				// size, which is zero until the first onSizeChanged.
				this.lockDrawable = this.getResources().getDrawable(R.drawable.ic_lock, null);
				this.updateLockBounds();
			}

			// An int color filter on an ImageView is applied in SRC_ATOP mode, so only the image's
			// opaque pixels are darkened.
			this.setColorFilter(lockColor);
		} else {
			this.locked = false;
			this.setColorFilter(null);
		}

		this.invalidate();
	}

	// The lock icon is sized relative to the view
	public final void updateLockBounds() {
		Drawable drawable = this.lockDrawable;
		if (drawable != null) {
			drawable.setBounds(0, 0, (int) ((float) this.viewWidth * this.inset), (int) ((float) this.viewHeight * this.inset));
		}

	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.locked) {
			if (this.lockDrawable != null) {
				canvas.save();
				// The icon's bottom right corner sits at 95 percent of each side: in a 200 by 200
				// view the icon is 50 by 50 and is drawn from 140, 140.
				canvas.translate((float) this.getWidth() * 0.95f - (float) this.lockDrawable.getBounds().width(), (float) this.getHeight() * 0.95f - (float) this.lockDrawable.getBounds().height());
				this.lockDrawable.draw(canvas);
				canvas.restore();
			}
		}

	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.viewWidth = w;
		this.viewHeight = h;
		this.updateLockBounds();
	}
}
