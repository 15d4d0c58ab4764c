/*
 * Callback interface that hands the selected list item, of type T, to its listener.
 */
package com.talnono.znm.activity;

/**
 * 列表项选中监听接口
 */

public interface IItemSelectedListener<T> {
    void onItemSelect(T t);
}
