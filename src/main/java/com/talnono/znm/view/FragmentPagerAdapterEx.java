/*
 * Extends FragmentPagerAdapter with an abstract hook through which each subclass supplies the
 * custom tab view for a page position.
 */
package com.talnono.znm.view;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

public abstract class FragmentPagerAdapterEx extends FragmentPagerAdapter {

    public FragmentPagerAdapterEx(FragmentManager fm) {
        super(fm);
    }

    public abstract View getTabView(int position);
}
