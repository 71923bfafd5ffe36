/*
 * Triggers paging on an AutoMoreRecyclerView and shares its loading flag, threshold and load-more
 * listener. The listener sets loading itself, and it must be cleared again before another request
 * can fire.
 */
package app.common.scroll;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milavia.sticker.maker.common.view.AutoMoreRecyclerView;

/**
 * Asks the list's load-more listener for the next page when the user scrolls down to within the
 * list's threshold of its last row; no new request starts while one is loading.
 */
public final class AutoLoadScrollListener extends RecyclerView.OnScrollListener {
    public final AutoMoreRecyclerView view;

    public AutoLoadScrollListener(AutoMoreRecyclerView view) {
        this.view = view;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Upward scrolls and zero-offset callbacks, such as those after a layout pass, never
        // request a page.
        if (dy <= 0 || view.loading || view.loadMoreListener == null || layoutManager == null) {
            return;
        }
        int count = layoutManager.getItemCount();
        // Example: with 20 items and threshold 5, a last visible position of 15 or more requests a
        // page, passing count 20.
        if (layoutManager.findLastVisibleItemPosition() >= count - view.threshold) {
            view.loading = true;
            view.loadMoreListener.onLoadMore(view, count);
        }
    }
}
