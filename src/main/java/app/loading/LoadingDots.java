/*
 * Drives a loading state. start shows the views, starts the image's drawable if it animates, and
 * begins a self-reposting runnable on dotsView that cycles the dots text. stop removes that
 * runnable, stops the animation and hides the views.
 */
package app.loading;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Loading indicator over three views: an image, a message and a line of dots that grows from one
 * to three while it runs.
 */
public final class LoadingDots implements Runnable {
    public final ImageView loadingView;
    public final TextView messageView;
    public final TextView dotsView;
    private int dots;

    public LoadingDots(ImageView loadingView, TextView messageView, TextView dotsView) {
        this.loadingView = loadingView;
        this.messageView = messageView;
        this.dotsView = dotsView;
    }

    public void start() {
        setVisibility(View.VISIBLE);
        Drawable drawable = loadingView.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
        // Removing pending posts first keeps repeated start calls from running two dot loops at
        // double speed.
        dotsView.removeCallbacks(this);
        run();
    }

    public void stop() {
        dotsView.removeCallbacks(this);
        Drawable drawable = loadingView.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
        setVisibility(View.GONE);
    }

    @Override
    public void run() {
        // Cycles 1, 2, 3, 1: from 3, 3 % 3 + 1 gives 1. The first run after construction shows one
        // dot.
        dots = dots % 3 + 1;
        dotsView.setText("...".substring(0, dots));
        // Reposts itself every 300 ms until stop removes it.
        dotsView.postDelayed(this, 300);
    }

    private void setVisibility(int visibility) {
        loadingView.setVisibility(visibility);
        messageView.setVisibility(visibility);
        dotsView.setVisibility(visibility);
    }
}
