/*
 * Shows one order's details in an OrderDetailFragment placed in fragmentContent, with the order id
 * and an optional flow id passed as extras. The flow id is copied into the static flowId field
 * while the screen lives and reset to -1 in onDestroy. Leaving by the navigation button or the
 * back key posts UpdateOrder(true) on EventBus and, when pushFlag is set, opens TabMainActivity at
 * page 3.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.talnono.app.R;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.fragment.OrderDetailFragment;
import com.talnono.znm.view.CommonNavigationBar;

import de.greenrobot.event.EventBus;

public class OrderDetailActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance; -1 means no flow id was given.
     */
    public static int flowId = -1;

    private CommonNavigationBar navigationBar;

    /**
     * Sets no flowId extra, so initActivity falls back to -1.
     */
    public static void enter(Context context, String orderId) {
        Intent intent = new Intent();
        intent.putExtra("order_id", orderId);
        intent.setClass(context, OrderDetailActivity.class);
        context.startActivity(intent);
    }

    public static void enter(Context context, String orderId, int flowId) {
        Intent intent = new Intent();
        intent.putExtra("order_id", orderId);
        intent.putExtra("flowId", flowId);
        intent.setClass(context, OrderDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_with_title_fragment;
    }

    @Override
    protected void getViews() {
        navigationBar = (CommonNavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setTitle("订单详情").showLeftBtn().setLeftOnClkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));
                if(getIntent()!=null&&getIntent().getBooleanExtra("pushFlag",false)){
                    Intent intent = new Intent(OrderDetailActivity.this,TabMainActivity.class);
                    intent.putExtra("goToPage",3);
                    startActivity(intent);
                }
                finish();
            }
        });
    }

    @Override
    protected void initActivity() {
        // Set before the fragment transaction is committed, so flowId already holds this intent's
        // value when the fragment is added.
        flowId = getIntent().getIntExtra("flowId", -1);
        FragmentTransaction fragmentTransaction = _fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragmentContent, new OrderDetailFragment());
        fragmentTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        flowId = -1;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The event is posted and TabMainActivity started before super.onBackPressed finishes the
        // screen.
        EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));
        if(getIntent()!=null&&getIntent().getBooleanExtra("pushFlag",false)){
            Intent intent = new Intent(this,TabMainActivity.class);
            intent.putExtra("goToPage",3);
            startActivity(intent);
        }
        super.onBackPressed();
    }
}
