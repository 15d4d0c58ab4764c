/*
 * Callback that reports an item moving from one list position to another.
 */
package com.talnono.znm.listener;

public interface OnItemMoveListener {

    void onItemMove(int fromPosition, int toPosition);
}
