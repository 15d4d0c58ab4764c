/*
 * Hosts OrderDetailFragment under a navigation bar titled "订单详情" with a white status bar. The
 * order id travels in the "order_id" extra. getNavigationBar exposes the bar to other code. finish
 * sends the user back to the main tab activity when the intent carries a true "pushFlag".
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentTransaction;

import com.talnono.app.R;
import com.talnono.znm.fragment.OrderDetailFragment;
import com.talnono.znm.view.CommonNavigationBar;

public class RouteOrderDetailActivity extends BaseActivity {

    private CommonNavigationBar navigationBar;

    public static void enter(Context activity, String orderId) {
        enter(activity, orderId, 0);
    }

    /**
     * The flag argument is not put into the intent.
     */
    public static void enter(Context activity, String orderId, int flag) {
        Intent intent = new Intent();
        intent.putExtra("order_id", orderId);
        intent.setClass(activity, RouteOrderDetailActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_with_title_fragment;
    }

    @Override
    protected void getViews() {
        setStatusBarColor(Color.WHITE);
        this.navigationBar = findViewById(R.id.nav_bar);
        navigationBar.setTitle("订单详情");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //带pushFlag进入时，关闭后回到主页
    @Override
    public void finish() {
        // Without the extra, getBooleanExtra returns false and the screen simply closes. With it,
        // TabMainActivity is started with goToPage set to 3 before this activity finishes.
        if (getIntent() != null && getIntent().getBooleanExtra("pushFlag", false)) {
            Intent intent = new Intent(this, TabMainActivity.class);
            intent.putExtra("goToPage", 3);
            startActivity(intent);
        }
        super.finish();
    }

    @Override
    protected void initActivity() {
        // The fragment is added only when the container holds none, so a restored instance is
        // reused after recreation.
        if (_fragmentManager.findFragmentById(R.id.fragmentContent) != null) {
            return;
        }
        FragmentTransaction transaction = _fragmentManager.beginTransaction();
        OrderDetailFragment fg = new OrderDetailFragment();
        transaction.add(R.id.fragmentContent, fg);
        transaction.commit();
    }

    public CommonNavigationBar getNavigationBar() {
        return navigationBar;
    }
}
