/*
 * Callback that receives the clicked item view together with its list position.
 */
package com.talnono.znm.listener;

import android.view.View;

/**
 * description: RecyclerView item点击事件
 */
public interface OnRecyclerViewItemClickListener {
    void onItemClick(View itemView, int position);
}
