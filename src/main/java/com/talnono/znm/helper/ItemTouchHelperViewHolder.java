package com.talnono.znm.helper;

/**
 * Interface notifying an item ViewHolder of relevant callbacks from {@link
 * android.support.v7.widget.helper.ItemTouchHelper.Callback}.
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Called when the {@link android.support.v7.widget.helper.ItemTouchHelper} first registers an
     * item as being moved or swiped.
     * Implementations should update the item view to indicate it's active state.
     * 当ItemTouchhelper 首次在register hold住一个movingOrSwiped 的item时调用。
     * 实现这个回调的时候，要更新 itemview，表示拖动 active
     */
    void onItemSelected();


    /**
     * Called when the {@link android.support.v7.widget.helper.ItemTouchHelper} has completed the
     * move or swipe, and the active item state should be cleared.
     * 当ItemTouchhelper已经完成拖动或滑动手势并且activeitem的状态应该被清除时候
     */
    void onItemClear();

}
