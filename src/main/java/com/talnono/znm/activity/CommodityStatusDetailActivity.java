/*
 * Product detail screen that shows the custom-product fragment when the goodType extra is 20, and
 * the standard detail fragment for any other value, including the -1 used when the extra is
 * missing.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.talnono.app.R;
import com.talnono.znm.bean.GoodsDetailInfoBean;
import com.talnono.znm.fragment.CommodityDetailCustomFragment;
import com.talnono.znm.fragment.CommodityDetailFragment;

/**
 * 商品详情页
 */
public class CommodityStatusDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_without_title_fragment;
    }

    /**
     * Passes the product bean as trans_data, which this class never reads itself.
     */
    public static void enter(Context context, GoodsDetailInfoBean bean, int goodType) {
        Intent intent = new Intent(context, CommodityStatusDetailActivity.class);
        intent.putExtra("trans_data", bean);
        intent.putExtra("goodType", goodType);
        context.startActivity(intent);
    }

    @Override
    protected void getViews() {
    }

    @Override
    protected void initActivity() {
        // Skips adding when the container already holds a fragment, such as one restored by the
        // fragment manager after recreation, so a second copy is not stacked on top.
        if (_fragmentManager.findFragmentById(R.id.fragmentContent) != null) {
            return;
        }
        FragmentTransaction fragmentTransaction = _fragmentManager.beginTransaction();
        if (getIntent().getIntExtra("goodType", -1) == 20)//自定义商品
        {
            fragmentTransaction.add(R.id.fragmentContent, new CommodityDetailCustomFragment());
        } else {
            fragmentTransaction.add(R.id.fragmentContent, new CommodityDetailFragment());
        }
        fragmentTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
