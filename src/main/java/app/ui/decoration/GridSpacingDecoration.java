/*
 * Gives each grid cell offsets so that every column keeps the same width once spacing is taken
 * out. A cell's left and right shares come from its column index, so the two sides of each gap
 * always add up to the full horizontal spacing. Vertical spacing is added per row, and the first
 * row is treated differently depending on includeEdge.
 */
package app.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid with spanCount columns; with includeEdge the outer edges
 * get the same gaps.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spanCount;
    public final int horizontalSpacing;
    public final int verticalSpacing;
    public final boolean includeEdge;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this(spanCount, spacing, spacing, includeEdge);
    }

    public GridSpacingDecoration(int spanCount, int horizontalSpacing, int verticalSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // An item being removed or not yet bound has no adapter position, so no offsets are set
        // for it here.
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        if (includeEdge) {
            // Example with spanCount 3 and spacing 30: the columns get left/right 30/10, 20/20 and
            // 10/30, so both outer edges are 30 and each inner gap is 10+20=30.
            outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount;
            outRect.right = (column + 1) * horizontalSpacing / spanCount;
            // Only the first row gets a top offset, while every row gets a bottom one, so gaps
            // between rows are not doubled.
            if (position < spanCount) {
                outRect.top = verticalSpacing;
            }
            outRect.bottom = verticalSpacing;
        } else {
            // Example with spanCount 3 and spacing 30: the columns get 0/20, 10/10 and 20/0, so
            // the outer edges are 0 and each inner gap is 20+10=30.
            outRect.left = column * horizontalSpacing / spanCount;
            outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
            // Every row except the first gets a top offset, and that offset is the gap between
            // rows.
            if (position >= spanCount) {
                outRect.top = verticalSpacing;
            }
        }
    }
}
