/*
 * Hosts the plan flow in a fragment container. In the recommended entry, initActivity opens step 1
 * of PlanStepFragment when planInfo is present; otherwise it opens the main tabs and finishes. In
 * the normal entry it adds PlanHomeFragment instead. initData registers this activity with
 * EventBus and starts a GET for the guide_recommend_order_place config, whose response fills
 * planInfo. ClosePlanEvent closes the activity, and onDestroy unregisters it.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.talnono.app.R;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.PlanBean;
import com.talnono.znm.fragment.PlanHomeFragment;
import com.talnono.znm.fragment.PlanStepFragment;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ServerConfig;

import io.rong.eventbus.EventBus;

public class PlanActivity extends BaseProgressActivity {
    private boolean showSkipText = false;
    //入口标志
    private boolean startRecommend;
    /**
     * Assigned only when a config response carries code 1; stays null after errors or other codes.
     */
    public PlanBean.DataBean planInfo;

    public static void enter(Context ctx, boolean startRecommend) {
        Intent intent = new Intent(ctx, PlanActivity.class);
        intent.putExtra("startRecommend", startRecommend);
        ctx.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_plan_layout;
    }

    @Override
    protected void getViews() {
    }

    @Override
    protected void initActivity() {
        startRecommend = getIntent().getBooleanExtra("startRecommend", false);
        if (startRecommend) {
            // planInfo is set only by the asynchronous response from requestPlanData, so this
            // branch sees it non-null only if that response has already arrived. Otherwise the
            // user is sent to tab 0 of the main screen.
            if (planInfo != null) {
                PlanStepFragment.enter(this, 1, true);
                navigationBar.setBackIconVisible(View.VISIBLE).setRightTextVisible(View.GONE);
            } else {
                TabMainActivity.enter(mContext,0);
                finish();
            }
        } else {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.fragment, new PlanHomeFragment());//go to PlanHomeFragment
            // commitAllowingStateLoss lets the add go through even after the state has been saved,
            // though the transaction is then not kept if that state is restored.
            transaction.commitAllowingStateLoss();
        }
    }


    @Override
    protected void initData() {
        super.initData();
        navigationBar.setBackIconVisible(View.GONE).setBottomLineVisible(View.GONE);
        // The guard keeps a repeated initData from registering the same subscriber twice;
        // onDestroy removes it.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        requestPlanData();
    }

    @Override
    public void onBackPressed() {
        // Runs after super has popped a fragment or finished. In the normal entry, with no back
        // stack left, the back icon is hidden and the right text shown again.
        super.onBackPressed();
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        if (!startRecommend && backStackCount == 0) {
            showSkipText = false;
            navigationBar.setBackIconVisible(View.GONE).setRightTextVisible(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    public void onEvent(EventBusModel.ClosePlanEvent event) {
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    public void requestPlanData() {
        ZnmHttpQuery<PlanBean> planQuery = new ZnmHttpQuery<>(this, PlanBean.class,
                new BaseHttpQuery.OnQueryFinishListener<PlanBean>() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // Errors still show the content and leave planInfo unchanged.
                        notifyLoadFinish(STATE_CONTENT);
                    }

                    @Override
                    public void onFinish(PlanBean data) {
                        // Any code other than 1 keeps the previous planInfo.
                        if (data.code == 1) {
                            planInfo = data.data;
                        }
                        notifyLoadFinish(STATE_CONTENT);
                    }
                });
        String url = ServerConfig.urlWithSuffix("site/getConfig?name=guide_recommend_order_place");
        planQuery.doGetQuery(url);
    }

    public void onEvent(EventBusModel.ChoosedEvent event) {
        showSkipText = true;
    }
}
