/*
 * Shows a sample custom order that slides up from the bottom when opened and slides back down when
 * closed. initActivity reads a cached example from ACache, wraps it in an otherwise empty order
 * info object and hands it to RouteCustomizedStateBottomLayout for display.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.base.RouteCustomizedStateBottomLayout;
import com.talnono.znm.bean.HomeOrderAllBean;
import com.talnono.znm.bean.InitAppBean;
import com.talnono.znm.util.ACache;
import com.talnono.znm.util.LogUtil;

/** 定制 示例样板
 */
public class CustomOrderDemoActivity extends BaseActivity {

    private LinearLayout custom_close_lv;
    private RouteCustomizedStateBottomLayout customBottomRootLayout;
    /**
     * Created empty. Only exampleBean is filled in, so the bottom layout gets default values for
     * every other field.
     */
    private HomeOrderAllBean.HomeRouteOrderInfoBean orderInfoBean = new HomeOrderAllBean.HomeRouteOrderInfoBean();
    private InitAppBean.OrderExampleBean exampleBean;

    public static void enter(Context context) {
        Intent callIntent = new Intent(context, CustomOrderDemoActivity.class);
        context.startActivity(callIntent);
    }

    @Override
    protected int getLayoutResId() {
        // Set while the layout is being chosen so that the slide-up animation applies to this
        // activity's opening. The second animation applies to the screen being covered.
        overridePendingTransition(R.anim.custom_order_sliding_from_bottom_anim, R.anim.anmi_hold);
        return R.layout.activity_custom_order_demo;
    }

    @Override
    protected void getViews() {
        custom_close_lv = (LinearLayout) findViewById(R.id.custom_close_lv);
        customBottomRootLayout = (RouteCustomizedStateBottomLayout) findViewById(R.id.custom_bottom_root_layout);
    }

    @Override
    protected void initActivity() {
        // Whatever is cached under "orderExampleInfo" must be an OrderExampleBean, or the cast
        // throws ClassCastException.
        exampleBean = (InitAppBean.OrderExampleBean) ACache.get(ZnmApplication.getInstance()).getAsObject("orderExampleInfo");
        orderInfoBean.exampleBean = exampleBean;
        customBottomRootLayout.setOrderInfo(orderInfoBean);
        LogUtil.e("==============exampleBean==" + exampleBean);
        custom_close_lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.custom_order_sliding_to_bottom_anim);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Mirrors the close button: finish, then swap in the slide-down exit animation with no
        // enter animation for the screen underneath.
        finish();
        overridePendingTransition(0, R.anim.custom_order_sliding_to_bottom_anim);
    }

}
