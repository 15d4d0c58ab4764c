/*
 * Hosts a RouteOrdersFragment under a navigation bar whose title and bottom line start fully
 * transparent on an f6 background. A non-empty "type" extra is parsed into the static flowId and
 * retitles the screen to custom orders. Both flowId and ZnmApplication.currentPageType hold values
 * only while this screen lives: initActivity and getViews set them, and onDestroy puts them back.
 */
package com.talnono.znm.activity;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.fragment.RouteOrdersFragment;
import com.talnono.znm.view.CommonNavigationBar;

public class MyAllOrdersActivity extends BaseActivity {

    /**
     * Static, so one value is shared by every instance; -1 means no type was given.
     */
    public static int flowId = -1;


    private CommonNavigationBar navigationBar;
    private String orderType;
    @Override
    public void finish() {
        // When opened with pushFlag, closing also starts TabMainActivity with goToPage 3 before
        // the normal finish.
        if(getIntent() != null && getIntent().getBooleanExtra("pushFlag",false)){
            Intent intent = new Intent(this, TabMainActivity.class);
            intent.putExtra("goToPage", 3);
            startActivity(intent);
        }
        super.finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_with_navigat_fragment_linear;
    }

    public CommonNavigationBar getNavigationBar() {
        return navigationBar;
    }

    @Override
    protected void getViews() {
        navigationBar = (CommonNavigationBar) this.findViewById(R.id.navigation_bar);
        orderType = getIntent().getStringExtra("type");
        // Only a non-empty type sets flowId and the custom-orders title; without it flowId keeps
        // its value, -1 after any earlier onDestroy.
        if (!TextUtils.isEmpty(orderType)) {
            // 定制订单
            flowId = Integer.parseInt(orderType);
            navigationBar.setTitle("定制订单");
        }
        navigationBar.setBottomLineAlpha(0);
        navigationBar.setTitleAlpha(0.0f);
        navigationBar.setRootLayoutBackground(R.color.f6);
    }

    @Override
    protected void initActivity() {
        // Set to 2 while this screen is open; onDestroy sets it back to 1.
        ZnmApplication.currentPageType = 2;
        FragmentTransaction ft = _fragmentManager.beginTransaction();
        RouteOrdersFragment fragment = new RouteOrdersFragment();
        ft.add(R.id.fragmentContent, fragment);
        ft.commit();
    }



    @Override
    protected void onDestroy() {
        flowId = -1;
        ZnmApplication.currentPageType = 1;
        super.onDestroy();
    }
}
