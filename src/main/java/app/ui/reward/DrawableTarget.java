/*
 * Glide target that puts a loaded drawable into one of a dialog's image views, tinted by that
 * dialog's tintColor, and hides the view if the load fails.
 */
package app.ui.reward;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class DrawableTarget extends CustomTarget<Drawable> {
    public final RewardDialog dialog;
    public final ImageView imageView;

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        // mutate() gives this drawable its own state, so the color filter does not tint other
        // drawables that share the same cached state.
        Drawable drawable = resource.mutate();
        Integer tintColor = this.dialog.tintColor;
        // A null or zero tint leaves the image as loaded. LightingColorFilter multiplies each RGB
        // channel by the tint and adds nothing, so with tint 0xFF8000 a white pixel becomes
        // 0xFF8000 and a black one stays black.
        if (tintColor != null && tintColor.intValue() != 0) {
            int color = this.dialog.tintColor;
            drawable.setColorFilter(new LightingColorFilter(color, 0));
        }

        this.imageView.setImageDrawable(drawable);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        this.imageView.setVisibility(View.GONE);
    }

    public DrawableTarget(RewardDialog dialog, ImageView imageView) {
        // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so the image is fetched at its source size
        // rather than at the view's size.
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
        this.dialog = dialog;
        this.imageView = imageView;
    }
}
