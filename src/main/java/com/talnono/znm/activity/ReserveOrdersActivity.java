/*
 * Shows a ReserveOrdersFragment in fragmentContent under a navigation bar titled for booking
 * orders. getViews sets the title, and initActivity adds the fragment.
 */
package com.talnono.znm.activity;

import android.support.v4.app.FragmentTransaction;

import com.talnono.app.R;
import com.talnono.znm.fragment.ReserveOrdersFragment;
import com.talnono.znm.view.CommonNavigationBar;

public class ReserveOrdersActivity extends BaseActivity {
    private CommonNavigationBar navigationBar;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_with_title_fragment;
    }

    @Override
    protected void getViews() {
        navigationBar = (CommonNavigationBar) this.findViewById(R.id.navigation_bar);
        navigationBar.setTitle("预订订单");
    }

    @Override
    protected void initActivity() {
        FragmentTransaction ft = _fragmentManager.beginTransaction();
        ReserveOrdersFragment fragment = new ReserveOrdersFragment();
        ft.add(R.id.fragmentContent, fragment);
        ft.commit();
    }

    /**
     * This override and onDestroy only call the superclass, so back and destroy behave exactly as
     * in BaseActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
