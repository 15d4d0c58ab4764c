/*
 * Shows a ReissueDetailFragment under a navigation bar whose title depends on the type extra.
 * Callers open the screen through enter with a type and a booking goods id.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.talnono.app.R;
import com.talnono.znm.fragment.ReissueDetailFragment;
import com.talnono.znm.view.CommonNavigationBar;

public class ReissueDetailActivity extends BaseActivity {



    private CommonNavigationBar navigationBar;

    /**
     * The id is stored under the key booking_goods_id, and type selects the title in getViews.
     */
    public static void enter(Context context, int type , String bk_goods_id) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("booking_goods_id", bk_goods_id);
        intent.setClass(context, ReissueDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_with_title_fragment;
    }

    @Override
    protected void getViews() {
        navigationBar = (CommonNavigationBar) this.findViewById(R.id.navigation_bar);
        // Type 1 gives the refund-and-change title. Any other value, including a missing extra
        // read as 0, gives the refund title.
        if (getIntent().getIntExtra("type", 0) == 1) {
            navigationBar.setTitle("退改详情");
        } else {
            navigationBar.setTitle("退款详情");
        }

    }

    @Override
    protected void initActivity() {
        // The fragment is added to fragmentContent once the title is set.
        FragmentTransaction ft = _fragmentManager.beginTransaction();
        ReissueDetailFragment fragment = new ReissueDetailFragment();
        ft.add(R.id.fragmentContent, fragment);
        ft.commit();
    }

}
