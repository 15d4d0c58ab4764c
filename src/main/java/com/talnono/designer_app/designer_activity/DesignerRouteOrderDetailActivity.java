/*
 * Hosts a route-order detail fragment beneath a navigation bar titled with the order-detail
 * heading. Callers open it through start, which stores the order id in the intent under
 * "order_id".
 */
package com.talnono.designer_app.designer_activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.talnono.app.R;
import com.talnono.designer_app.designer_fragment.DesignerRouteOrderDetailFragment;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.view.CommonNavigationBar;

@SuppressWarnings("ALL")
public class DesignerRouteOrderDetailActivity extends BaseActivity {
    private CommonNavigationBar navigationBar;

    public static void start(Context context, String codeID) {
        Intent intent = new Intent();
        // The id travels only as an intent extra, and the fragment created in initActivity
        // receives no arguments.
        intent.putExtra("order_id", codeID);
        intent.setClass(context, DesignerRouteOrderDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns the bar looked up in getViews, or null if getViews has not yet run.
     */
    public CommonNavigationBar getNavigationBar() {
        return navigationBar;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_with_title_fragment;
    }

    @Override
    protected void getViews() {
        navigationBar = (CommonNavigationBar) findViewById(R.id.title_bar_city);
        navigationBar.setTitle("订单详情");
    }

    @Override
    protected void initActivity() {
        FragmentTransaction ft = _fragmentManager.beginTransaction();
        // Puts a new fragment into the fragmentContent container of the layout returned by
        // getLayoutResId.
        ft.add(R.id.fragmentContent, new DesignerRouteOrderDetailFragment());
        ft.commit();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
