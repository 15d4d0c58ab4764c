/*
 * Hosts one VoucherFragment under a navigation bar whose title depends on the isChoose intent
 * extra, with an exchange button that opens AddVoucherActivity with 1.
 */
package com.talnono.znm.activity;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.talnono.app.R;
import com.talnono.znm.fragment.VoucherFragment;
import com.talnono.znm.view.CommonNavigationBar;

public class VoucherActivity extends BaseActivity {

    private CommonNavigationBar navigationBar;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_voucher_layout;
    }

    @Override
    protected void getViews() {
        navigationBar = (CommonNavigationBar) findViewById(R.id.navigation_bar);
    }

    @Override
    protected void initActivity() {
        Intent intent = getIntent();
        // isChoose defaults to false, so a launch without the extra shows the plain voucher title.
        if(intent.getBooleanExtra("isChoose",false)){
            navigationBar.setTitle("选择代金券");
        }else{
            navigationBar.setTitle("代金券");
        }
        navigationBar.setRightTextColor(getResources().getColor(R.color.b1)).setRightTextAndClickListener("兑换", new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                AddVoucherActivity.enter(VoucherActivity.this, 1);
            }
        });
        // After the activity is recreated, the fragment manager restores the fragment that was
        // already added, so this check keeps a second one from being stacked on top.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            VoucherFragment voucherFragment = new VoucherFragment();
            // A fresh fragment is added only when the container does not already hold one.
            transaction.add(R.id.fragment_container, voucherFragment);
            transaction.commit();
        }
    }

}
