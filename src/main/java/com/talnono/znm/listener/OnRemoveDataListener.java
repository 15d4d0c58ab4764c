/*
 * Callback told the position of the data entry being removed.
 */
package com.talnono.znm.listener;

public interface OnRemoveDataListener {
    public void onRemove(int position);
}
