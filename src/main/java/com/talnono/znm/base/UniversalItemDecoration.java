/*
 * Gives each item its share of the column gap using integer division on its column index, so every
 * column loses the same total width. Header positions are subtracted before the column is worked
 * out.
 */
package com.talnono.znm.base;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * 网格、瀑布流或单列列表的间距：列间 horizontalSpace，行间 verticalSpace（像素）；
 * includeEdge 为 true 时四周也留同样的间距。列数取自布局管理器（单列列表为 1）。
 * 开头的 headerCount 项（头部）和瀑布流中占满整行的项不留间距。
 */
public class UniversalItemDecoration extends RecyclerView.ItemDecoration {

    private final int headerCount;
    private final int horizontalSpace;
    private final int verticalSpace;
    private final boolean includeEdge;

    public UniversalItemDecoration(int horizontalSpace, int verticalSpace, boolean includeEdge) {
        this(0, horizontalSpace, verticalSpace, includeEdge);
    }

    public UniversalItemDecoration(int headerCount, int horizontalSpace, int verticalSpace, boolean includeEdge) {
        this.headerCount = headerCount;
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int adapterPosition = parent.getChildAdapterPosition(view);
        // Headers and views without an adapter position keep the offsets they came in with.
        if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition < headerCount) return;
        int position = adapterPosition - headerCount;
        int spans = 1;
        int column = 0;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            spans = ((GridLayoutManager) manager).getSpanCount();
            // Assumes every grid item spans one cell, counting from the first item after the
            // headers.
            column = position % spans;
        } else if (manager instanceof StaggeredGridLayoutManager) {
            spans = ((StaggeredGridLayoutManager) manager).getSpanCount();
            column = position % spans;
            if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                if (params.isFullSpan()) return;
                // In a staggered grid, items can land in any column, so the real span index
                // replaces the modulo guess.
                if (params.getSpanIndex() >= 0) column = params.getSpanIndex();
            }
        }
        if (includeEdge) {
            // Example with spans 3 and horizontalSpace 30: column 0 gets left 30 and right 10,
            // column 1 gets 20 and 20, and column 2 gets 10 and 30, so each column gives up 40 px.
            outRect.left = horizontalSpace - column * horizontalSpace / spans;
            outRect.right = (column + 1) * horizontalSpace / spans;
            // Only the first row gets a top gap; every row gets a bottom gap, which spaces the
            // rows and closes the lower edge.
            if (position < spans) outRect.top = verticalSpace;
            outRect.bottom = verticalSpace;
        } else {
            // Example with spans 3 and horizontalSpace 30: column 0 gets 0 and 20, column 1 gets
            // 10 and 10, and column 2 gets 20 and 0, so each column gives up 20 px.
            outRect.left = column * horizontalSpace / spans;
            outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spans;
            // Rows after the first get a top gap and no row gets a bottom gap, so there is no
            // outer vertical space.
            if (position >= spans) outRect.top = verticalSpace;
        }
    }
}
