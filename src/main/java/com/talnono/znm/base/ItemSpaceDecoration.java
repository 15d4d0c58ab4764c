/*
 * Adds gaps around RecyclerView items in one of two modes, fixed by which constructor is used.
 * Strip mode pads the right side of every item except the last. Grid mode splits the spacing
 * between columns according to each item's position. getItemOffsets reads the adapter position,
 * and in grid mode the span count, on each layout pass.
 */
package com.talnono.znm.base;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表各项之间的间距。
 * 横向列表 (spaceDp, itemCount)：除最后一项外，每项右侧留 spaceDp（dp）。
 * 网格 (horizontalSpacePx, verticalSpacePx, includeEdge)：列与列、行与行之间的间距（像素），
 * includeEdge 为 true 时四周也留同样的间距；列数取自 GridLayoutManager。
 */
public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int spaceDp;
    private final int itemCount;

    private final boolean gridMode;
    private final int horizontalSpacePx;
    private final int verticalSpacePx;
    private final boolean includeEdge;

    public ItemSpaceDecoration(int spaceDp, int itemCount) {
        this.spaceDp = spaceDp;
        this.itemCount = itemCount;
        this.gridMode = false;
        this.horizontalSpacePx = 0;
        this.verticalSpacePx = 0;
        this.includeEdge = false;
    }

    public ItemSpaceDecoration(int horizontalSpacePx, int verticalSpacePx, boolean includeEdge) {
        this.spaceDp = 0;
        this.itemCount = 0;
        this.gridMode = true;
        this.horizontalSpacePx = horizontalSpacePx;
        this.verticalSpacePx = verticalSpacePx;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (!gridMode) {
            // itemCount is fixed at construction, so the last-item test uses that count, not the
            // adapter's current size.
            if (position < itemCount - 1) {
                // Converts dp to pixels with rounding: 5 dp at density 1.5 gives (int)(7.5 + 0.5)
                // = 8.
                outRect.right = (int) (spaceDp * view.getResources().getDisplayMetrics().density + 0.5f);
            }
            return;
        }
        // Layout managers that are not grids count as one column.
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int column = position % spanCount;
        if (includeEdge) {
            // A column's right share and the next column's left share add up to the full spacing.
            // For example, 30 px with 3 columns gives column 0 left 30 and right 10, column 1 left
            // 20 and right 20, and column 2 left 10 and right 30.
            outRect.left = horizontalSpacePx - column * horizontalSpacePx / spanCount;
            outRect.right = (column + 1) * horizontalSpacePx / spanCount;
            if (position < spanCount) {
                outRect.top = verticalSpacePx;
            }
            outRect.bottom = verticalSpacePx;
        } else {
            // Without edges the outer sides get zero. With 30 px and 3 columns: column 0 left 0
            // and right 20, column 1 left 10 and right 10, column 2 left 20 and right 0.
            outRect.left = column * horizontalSpacePx / spanCount;
            outRect.right = horizontalSpacePx - (column + 1) * horizontalSpacePx / spanCount;
            // Only rows after the first get top spacing, so there is no gap above the grid.
            if (position >= spanCount) {
                outRect.top = verticalSpacePx;
            }
        }
    }
}
