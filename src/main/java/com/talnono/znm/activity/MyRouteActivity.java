/*
 * Shows a RouteFragment built with argument 0 under a navigation bar titled for the user's routes.
 * getViews finds the bar first, and initActivity uses it to set the title, then adds the fragment
 * to container_layout through the support fragment manager.
 */
package com.talnono.znm.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talnono.app.R;
import com.talnono.znm.fragment.RouteFragment;
import com.talnono.znm.view.CommonNavigationBar;

public class MyRouteActivity extends BaseActivity {
    private CommonNavigationBar navigationBar;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_route;
    }

    @Override
    protected void getViews() {
        navigationBar = (CommonNavigationBar) this.findViewById(R.id.navigation_bar);
    }

    @Override
    protected void initActivity() {
        navigationBar.setTitle("我的路线");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = RouteFragment.getInstance(0);
        ft.add(R.id.container_layout, fragment);
        ft.commit();
    }
}
