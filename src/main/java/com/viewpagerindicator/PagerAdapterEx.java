/*
 * Abstract pager adapter that adds one abstract position-to-View method.
 */
package com.viewpagerindicator;

import android.support.v4.view.PagerAdapter;
import android.view.View;

public abstract class PagerAdapterEx extends PagerAdapter
{
    public abstract View c(int position);
}
