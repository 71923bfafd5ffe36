/*
 * Scrolls the sticker detail activity's NestedScrollView to its bottom when run. As a Runnable it
 * can be posted for later execution.
 */
package app.sticker.detail;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.milavia.sticker.maker.detail.StickerDetailActivity;
import com.image.fun.stickers.create.maker.R;

public final class ScrollToBottomTask implements Runnable {
    public final StickerDetailActivity activity;

    public ScrollToBottomTask(StickerDetailActivity stickerDetailActivity) {
        this.activity = stickerDetailActivity;
    }

    @Override
    public final void run() {
        NestedScrollView scrollView = (NestedScrollView) this.activity.findCachedView(R.id.scrollView);
        // findCachedView can return null here, and then the task does nothing.
        if (scrollView != null) {
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }
}
