/*
 * Hosts ChooseCountryListFragment in a shared fragment-container layout under a navigation bar
 * titled for choosing a nationality. The layout and views are set up first, and initActivity then
 * attaches the fragment.
 */
package com.talnono.znm.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talnono.app.R;
import com.talnono.znm.fragment.ChooseCountryListFragment;
import com.talnono.znm.view.CommonNavigationBar;

/**
 * 选择国籍的Activity
 */

public class ChooseCountryListActivity extends BaseActivity {

    private CommonNavigationBar navigationBar;

    @Override
    protected int getLayoutResId() {
        return R.layout.common_activity_contains_fragment_layout;
    }

    @Override
    protected void getViews() {
        setStatusBarColor(-1);

        navigationBar= (CommonNavigationBar) findViewById(R.id.common_activity_contains_fragment_navigation_bar);
    }

    @Override
    protected void initActivity() {
        navigationBar.setTitle("选择国籍");

        FragmentManager fragmentManager=_fragmentManager;
        // The fragment is added only when the container is empty, so a fragment restored after
        // recreation is not added a second time.
        if (fragmentManager.findFragmentById(R.id.common_activity_contains_fragment_container) == null) {
            FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
            Fragment mFragment=new ChooseCountryListFragment();
            fragmentTransaction.add(R.id.common_activity_contains_fragment_container,mFragment);
            fragmentTransaction.commit();
        }
    }
}
