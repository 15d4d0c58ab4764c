/*
 * Hosts SystemInfoFragment in fragmentContent under a navigation bar titled 游伴活动. When the
 * launching intent carries pushFlag true, closing the screen first opens TabMainActivity.
 */
package com.talnono.znm.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentTransaction;

import com.talnono.app.R;
import com.talnono.znm.fragment.SystemInfoFragment;
import com.talnono.znm.view.CommonNavigationBar;

public class SystemInfoActivity extends BaseActivity {
    protected CommonNavigationBar NavigationBar;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_system_info;
    }

    @Override
    protected void getViews() {
        setStatusBarColor(Color.WHITE);
        NavigationBar = (CommonNavigationBar) findViewById(R.id.NavigationBar);
        // The title is set only when the layout actually contains the navigation bar.
        if (NavigationBar != null) {
            NavigationBar.setTitle("游伴活动");
        }
    }

    @Override
    protected void initActivity() {
        FragmentTransaction fragmentTransaction = _fragmentManager.beginTransaction();
        SystemInfoFragment systemInfoFragment = new SystemInfoFragment();

        fragmentTransaction.add(R.id.fragmentContent,systemInfoFragment);
        fragmentTransaction.commit();
    }



    @Override
    public void finish() {
        // A missing extra reads as false, so a normal launch just closes.
        if (getIntent() != null && getIntent().getBooleanExtra("pushFlag", false)) {
            Intent intent = new Intent(this, TabMainActivity.class);
            startActivity(intent);
        }
        super.finish();
    }


    public CommonNavigationBar getNavigationBar() {
        return NavigationBar;
    }
}
