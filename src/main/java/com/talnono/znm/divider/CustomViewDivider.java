/*
 * Gives RecyclerView items spacing the size of one drawable and paints that drawable into it.
 * getItemOffsets reserves room below every item except those in the last row, and in grids splits
 * the drawable's width across the columns. onDraw paints the drawable below and to the right of
 * each attached child.
 */
package com.talnono.znm.divider;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分割线：用一张图片（宽高即间距）隔开列表/网格的条目，最后一列、最后一行不加
 */
public class CustomViewDivider extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public CustomViewDivider(Drawable divider) {
        mDivider = divider;
    }

    /**
     * Only GridLayoutManager reports several columns; any other layout manager is treated as a
     * single column.
     */
    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            return ((GridLayoutManager) manager).getSpanCount();
        }
        return 1;
    }

    /**
     * A drawable without an intrinsic size reports -1, so the size is clamped to 0, as it is when
     * no drawable was given.
     */
    private int dividerWidth() {
        return mDivider == null ? 0 : Math.max(mDivider.getIntrinsicWidth(), 0);
    }

    private int dividerHeight() {
        return mDivider == null ? 0 : Math.max(mDivider.getIntrinsicHeight(), 0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views that have no adapter position (being removed or not yet bound) get no offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = spanCount(parent);
        int itemCount = state.getItemCount();
        int column = position % spanCount;
        // With 7 items in 3 columns, 7 % 3 = 1, so only position 6 is in the last row; with 6
        // items the remainder is 0, so positions 3 to 5 are.
        boolean lastRow = position >= itemCount - (itemCount % spanCount == 0 ? spanCount : itemCount % spanCount);
        // 每列分摊间距，保证各列宽度一致
        int width = dividerWidth();
        // With width 12 and 3 columns, columns 0, 1 and 2 get left 0, 4, 8 and right 8, 4, 0. Each
        // column gives up 8 pixels, and the gap between neighbours is 12.
        int left = column * width / spanCount;
        int right = width - (column + 1) * width / spanCount;
        // A single column gets no side offsets.
        outRect.set(spanCount > 1 ? left : 0, 0, spanCount > 1 ? right : 0, lastRow ? 0 : dividerHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        // Only children currently attached are painted, using their laid-out edges plus margins.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // 条目下方
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(child.getLeft(), top, child.getRight(), top + dividerHeight());
            mDivider.draw(c);
            // 条目右侧
            int left = child.getRight() + params.rightMargin;
            // The right strip is longer by the divider height, so it also fills the corner beside
            // the bottom strip.
            mDivider.setBounds(left, child.getTop(), left + dividerWidth(), child.getBottom() + dividerHeight());
            mDivider.draw(c);
        }
    }
}
