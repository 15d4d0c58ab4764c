/*
 * Pager adapter whose subclasses also supply a tab view for each page.
 */
package com.talnono.znm.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;

public abstract class PagerAdapterEx extends PagerAdapter {

    public abstract View getTabView(int position);
}
