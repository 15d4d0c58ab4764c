/*
 * Hosts a RouteSearchFragment: initActivity creates a new fragment and adds it to the layout's
 * fragmentContent container through the inherited _fragmentManager, and the activity binds no
 * views of its own.
 */
package com.talnono.znm.activity;

import android.support.v4.app.FragmentTransaction;

import com.talnono.app.R;
import com.talnono.znm.fragment.RouteSearchFragment;

public class SearchRouteActivity extends BaseActivity {

    private RouteSearchFragment fragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_place_search;
    }

    @Override
    protected void getViews() {

    }

    @Override
    protected void initActivity() {
        FragmentTransaction ft = _fragmentManager.beginTransaction();
        fragment=new RouteSearchFragment();
        ft.add(R.id.fragmentContent, fragment);
        ft.commit();
    }

}
