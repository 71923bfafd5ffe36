/*
 * A grid layout manager whose scroll checks answer false in both directions; the view passed in is
 * kept in a public field.
 */
package com.milavia.sticker.maker.share.dialog;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

public final class NonScrollingGridLayoutManager extends GridLayoutManager {
    public final View view;

    public NonScrollingGridLayoutManager(View view, Context context, int spanCount) {
        // spanCount goes straight to GridLayoutManager, which uses it as the column count for its
        // default vertical orientation.
        super(context, spanCount);
        this.view = view;
    }

    /**
     * Both scroll checks return false, so the grid never scrolls on its own and its items stay at
     * their span positions.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
