package com.talnono.znm.helper;

import android.support.v7.widget.RecyclerView;

/**
 * Listener for manually starting a drag.
 */
public interface OnStartDragListener {

    /**
     * Implementations are expected to begin a drag of this holder right away, for example from a
     * touch on a drag handle.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

}
