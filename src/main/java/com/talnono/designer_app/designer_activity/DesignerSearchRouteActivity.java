/*
 * Hosts DesignerRouteSearchFragment, which is added into the fragmentContent container during
 * initActivity. The fragment owns all the views, so getViews has nothing to look up.
 */
package com.talnono.designer_app.designer_activity;

import android.support.v4.app.FragmentTransaction;

import com.talnono.app.R;
import com.talnono.designer_app.designer_fragment.DesignerRouteSearchFragment;
import com.talnono.znm.activity.BaseActivity;

public class DesignerSearchRouteActivity extends BaseActivity {
    //搜索路线页面
    private DesignerRouteSearchFragment fragment;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_place_search;
    }

    @Override
    protected void getViews() {

    }

    @Override
    protected void initActivity() {
        // Each call adds a new fragment instance to fragmentContent and commits it right away.
        FragmentTransaction transaction = _fragmentManager.beginTransaction();
        fragment = new DesignerRouteSearchFragment();
        transaction.add(R.id.fragmentContent, fragment);
        transaction.commit();
    }
}
