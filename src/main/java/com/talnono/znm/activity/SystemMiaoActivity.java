/*
 * Hosts SystemMiaoFragment under a navigation bar whose title depends on the intent action. It
 * keeps the shared static Tags.flag true from initActivity until onDestroy. Like
 * SystemInfoActivity, it opens TabMainActivity on finish when launched with pushFlag.
 */
package com.talnono.znm.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentTransaction;

import com.handmark.pulltorefresh.library.Tags;
import com.talnono.app.R;
import com.talnono.znm.fragment.SystemMiaoFragment;
import com.talnono.znm.view.CommonNavigationBar;

public class SystemMiaoActivity extends BaseActivity {
    protected CommonNavigationBar NavigationBar;
    /**
     * A static flag read in finish to choose the exit animation; it keeps its value across
     * instances until it is reset.
     */
    public static boolean clickGoToSee = false;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_system_miao;
    }

    @Override
    protected void getViews() {
        setStatusBarColor(Color.WHITE);
        this.NavigationBar = ((CommonNavigationBar) findViewById(R.id.NavigationBar));
        // The "systemmiao" action selects the customer-service title; any other action, or none,
        // gives the notice title.
        if ("systemmiao".equals(getIntent().getAction())) {
            NavigationBar.setTitle("游伴客服");
        } else {
            NavigationBar.setTitle("通知");
        }

    }

    @Override
    protected void initActivity() {

        Tags.flag = true;
        FragmentTransaction fragmentTransaction = _fragmentManager.beginTransaction();
        SystemMiaoFragment systemMiaoFragment = new SystemMiaoFragment();

        fragmentTransaction.add(R.id.fragmentContent,systemMiaoFragment);
        fragmentTransaction.commit();
    }



    @Override
    public void finish() {
        if (getIntent() != null && getIntent().getBooleanExtra("pushFlag", false)) {
            Intent intent = new Intent(this, TabMainActivity.class);
            startActivity(intent);
        }
        super.finish();
        // Called after super.finish() so that the hold and slide-right animation applies to this
        // screen's exit.
        if (clickGoToSee) {
            overridePendingTransition(R.anim.anmi_hold, R.anim.splash_push_right_out);
        }
    }


    public CommonNavigationBar getNavigationBar() {
        return NavigationBar;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Tags.flag = false;

    }
}
