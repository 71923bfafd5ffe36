/*
 * A Glide target that places a loaded image as the left compound drawable of a text view. The
 * image is drawn at a fixed height with its aspect ratio kept, and it is removed when the load is
 * cleared.
 */
package app.util.text;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Shows a loaded tag image at the start of a TextView, scaled to the given height.
 */
public final class TagImageTarget extends CustomTarget<Drawable> {
    private final TextView textView;
    private final int height;

    public TagImageTarget(TextView textView, int width, int height, int drawHeight) {
        // The width and height here only tell Glide what size to load. drawHeight is the height
        // the image is drawn at.
        super(width, height);
        this.textView = textView;
        this.height = drawHeight;
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        // A floor of 1 avoids dividing by zero when the drawable reports no intrinsic height.
        int h = Math.max(resource.getIntrinsicHeight(), 1);
        // The width keeps the aspect ratio: a 200×100 image drawn 40 high becomes 200*40/100 = 80
        // wide.
        resource.setBounds(0, 0, resource.getIntrinsicWidth() * height / h, height);
        // setCompoundDrawables uses the bounds just set, unlike the variant that applies intrinsic
        // bounds.
        textView.setCompoundDrawables(resource, null, null, null);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // Removes the drawable, so the view does not keep showing a resource Glide has released.
        textView.setCompoundDrawables(null, null, null, null);
    }
}
