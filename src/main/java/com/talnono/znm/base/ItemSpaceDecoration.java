package com.talnono.znm.base;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 横向列表各项之间的间距：除最后一项外，每项右侧留 spaceDp（dp）。
 */
public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int spaceDp;
    private final int itemCount;

    public ItemSpaceDecoration(int spaceDp, int itemCount) {
        this.spaceDp = spaceDp;
        this.itemCount = itemCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && position < itemCount - 1) {
            outRect.right = (int) (spaceDp * view.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
