/*
 * No-argument callback that the caller fires to ask for more data.
 */
package com.talnono.znm.listener;

public interface OnRequestDataListener {
    void onLoadMore();
}
