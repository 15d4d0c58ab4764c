/*
 * Supplies CommonNavigator with its page count, a title view per index, one indicator and
 * per-title weights. It broadcasts data changes to registered observers through a
 * DataSetObservable.
 */
package com.calberia.buildins.commonnavigator.abs;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * CommonNavigator 的适配器：给出标题数、每个标题 View、指示器和标题宽度权重；
 * 数据变化时调用 notifyDataSetChanged 重建导航。
 */
public abstract class CommonNavigatorAdapter {

    private final DataSetObservable dataSetObservable = new DataSetObservable();

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);

    /** 平分模式下各标题的宽度权重 */
    public float getTitleWeight(Context context, int index) {
        // Equal weights by default, so adjust mode splits the row evenly.
        return 1;
    }

    public final void registerDataSetObserver(DataSetObserver observer) {
        // DataSetObservable throws if the same observer is registered twice.
        dataSetObservable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

    public final void notifyDataSetChanged() {
        // Each registered observer's onChanged runs on the calling thread before this returns.
        dataSetObservable.notifyChanged();
    }

    public final void notifyDataSetInvalidated() {
        dataSetObservable.notifyInvalidated();
    }
}
