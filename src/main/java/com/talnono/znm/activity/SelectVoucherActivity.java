/*
 * Hosts a VoucherFragment in a container and opens the add-voucher screen when the footer row is
 * tapped.
 */
package com.talnono.znm.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.talnono.app.R;
import com.talnono.znm.fragment.VoucherFragment;
import com.talnono.znm.view.CommonNavigationBar;

public class SelectVoucherActivity extends BaseActivity {

    private CommonNavigationBar navigationBar;
    private LinearLayout addVoucherLayout;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_voucher;
    }


    @Override
    protected void getViews() {
        navigationBar = (CommonNavigationBar) findViewById(R.id.common_navigationbar);
        addVoucherLayout = (LinearLayout) findViewById(R.id.add_voucher_layout);
    }

    @Override
    protected void initActivity() {
        navigationBar.setTitle("选择代金券");

        // _fragmentManager comes from the base activity; the fragment is added in one transaction
        // that is committed straight away.
        FragmentTransaction fragmentTransaction = _fragmentManager.beginTransaction();
        VoucherFragment fragment = new VoucherFragment();


        fragmentTransaction.add(R.id.voucher_container_layout, fragment);

        fragmentTransaction.commit();

        addVoucherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is passed as the context, together with the value 1.
                AddVoucherActivity.enter(SelectVoucherActivity.this, 1);
            }
        });
    }


}
