/*
 * Base activity for screens that host a fragment under a share navigation bar: subclasses get the
 * shared layout, and getViews binds the bar that getShareNavBar returns.
 */
package com.talnono.znm.activity;

import com.talnono.app.R;
import com.talnono.znm.view.ShareNavigationBar;

public abstract class BaseShareActivity extends BaseActivity {

    protected ShareNavigationBar shareNavigationBar;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_with_fragment;
    }

    public ShareNavigationBar getShareNavBar() {
        return shareNavigationBar;
    }

    @Override
    protected void getViews() {
        shareNavigationBar = (ShareNavigationBar) findViewById(R.id.shareNavigationBar);
    }
}
