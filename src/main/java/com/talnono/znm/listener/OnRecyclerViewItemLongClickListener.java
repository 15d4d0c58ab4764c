/*
 * Long-press callback that receives the item view and its position and returns a boolean result.
 */
package com.talnono.znm.listener;

import android.view.View;

/**
 * description: RecyclerView item长按事件
 */
public interface OnRecyclerViewItemLongClickListener {
    boolean onItemLongClick(View itemView, int position);
}
