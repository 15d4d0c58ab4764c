/*
 * Chooses between an order screen and a no-order screen inside schedule_container. loadData
 * registers for EventBus and requests the order list; success and error both report STATE_CONTENT,
 * and onDataReady builds the child from orderData and the login state. The static savedOrderId and
 * savedOrderIndex pick the order to show, taken from push extras, preferences or the first order,
 * and they are cleared when no orders are shown. Logout, push and update events reset this state
 * and then reload or tell the current child to refresh.
 */
package com.talnono.znm.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.HomeOrderAllBeana;
import com.talnono.znm.new_download.OrderDownloader;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;

import io.rong.eventbus.EventBus;

import java.util.Date;

public class CustomOrderContainerFragment extends BaseProgressFragmentTemp implements View.OnClickListener {
    private HomeOrderAllBeana orderData;
    public CustomOrderFragment orderFragment;
    private NoCustomOrderFragment noOrderFragment;
    private ProtocolRequest<HomeOrderAllBeana> orderRequest;
    private FrameLayout scheduleContainer;
    /**
     * These are static, so the values are shared by every instance of this fragment and outlive
     * it.
     */
    public static int savedOrderIndex;
    public static String savedOrderId;
    /**
     * 是否推送跳转过来
     */
    private String pushRefreshExtra;
    /**
     * 推送跳转的orderId
     */
    private String orderIdExtra;
    /**
     * True after the no-order screen was put in place; it decides where the order selection comes
     * from and whether update events fetch again.
     */
    private boolean showingNoOrder = false;

    @Override
    protected int getLayoutId() {
        return R.layout.schedule_container_layout;
    }

    @Override
    protected void initViews() {
        scheduleContainer = (FrameLayout) contentView.findViewById(R.id.schedule_container);
    }

    @Override
    protected void loadData() {
        LogUtil.i(LogUtil.out, "CustomOrderContainerFragment开始请求数据");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        orderRequest = new ProtocolRequest<>(getActivity(), HomeOrderAllBeana.class, new BaseHttpQuery.OnQueryFinishListener() {
            public void onSuccess(HomeOrderAllBeana result) {
                // The result is kept only when code is 1 and data is not empty; null means no
                // orders to onDataReady.
                if ((result.code == 1) && !ListUtils.isEmpty(result.data)) {
                    orderData = result;
                } else {
                    orderData = null;
                }
                sendState(STATE_CONTENT);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                orderData = null;
                sendState(STATE_CONTENT);
            }

            @Override
            public void onFinish(BaseBean jsonBean) {
                onSuccess((HomeOrderAllBeana) jsonBean);
            }
        });


        // The type is always 1 here.
        String url = String.format("tripapi/orderlist?type=%s", 1);
        orderRequest.request(ServerConfig.urlWithSuffix(url));
    }

    @Override
    protected void onDataReady() {
        FragmentManager fragmentManager = getFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A user who is logged out gets the no-order screen even when orders were loaded.
        if ((orderData == null) || !UserManager.getInstance(ZnmApplication.getAppContext()).isLogin()) {
            savedOrderIndex = 0;
            savedOrderId = "";
            noOrderFragment = new NoCustomOrderFragment();
            transaction.setCustomAnimations(R.anim.zoomin, R.anim.zoomout, R.anim.zoomin, R.anim.zoomout);
            transaction.replace(R.id.schedule_container, noOrderFragment);
            showingNoOrder = true;
        } else {
            //处理推送跳转过来取值的逻辑
            if (showingNoOrder) {
                savedOrderIndex = 0;
                savedOrderId = TextUtils.isEmpty(orderData.data.get(0).order_id) ? "" : orderData.data.get(0).order_id;
            } else {
                // Only when both extras are present is the pushed order id used, and
                // savedOrderIndex keeps its earlier value; otherwise both values come from
                // preferences.
                pushRefreshExtra = getActivity().getIntent().getStringExtra("pushRefresh");
                orderIdExtra = getActivity().getIntent().getStringExtra("orderId");
                LogUtil.i(LogUtil.out, "启动app====" + pushRefreshExtra + "——————————" + orderIdExtra);
                if (!TextUtils.isEmpty(pushRefreshExtra) && !TextUtils.isEmpty(orderIdExtra)) {
                    savedOrderId = orderIdExtra;
                } else {
                    savedOrderId = PreferencesUtils.getString("key_customized_order_id", "");
                    savedOrderIndex = PreferencesUtils.getInt("key_customized_order_index");
                }
            }
            if (orderData.data.size() > 0) {
                new OrderDownloader(getActivity(), orderData.data);
            }
            orderFragment = new CustomOrderFragment(orderData.data);

            transaction.setCustomAnimations(R.anim.zoomin, R.anim.zoomout, R.anim.zoomin, R.anim.zoomout);
            transaction.replace(R.id.schedule_container, orderFragment);
            showingNoOrder = false;
            LogUtil.i("out", "当前时间===" + new Date() + "  索引==" + savedOrderId);
        }
        // Allowing state loss keeps the commit from throwing if it runs after the state was saved,
        // though such a commit can be lost.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Keeps references to children that are attached again, for example after the activity is
        // recreated, and does not replace existing ones.
        if (noOrderFragment == null && fragment instanceof NoCustomOrderFragment) {
            noOrderFragment = (NoCustomOrderFragment) fragment;
        }

        if (orderFragment == null && fragment instanceof CustomOrderFragment) {
            orderFragment = (CustomOrderFragment) fragment;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the no-order screen at once, without a request, after clearing the saved selection.
     */
    public void onEventMainThread(EventBusModel.NoCustomUpdate event) {
        savedOrderId = "";
        savedOrderIndex = 0;
        orderData = null;
        onDataReady();
    }

    public void onEventMainThread(EventBusModel.UpdateHomeOrder event) {
        LogUtil.i(LogUtil.out, " CustomOrderContainerFragment 发送了推送-----" + showingNoOrder + "是否退出登录:" + event.isExit);
        // On logout the saved selection is cleared both in memory and in preferences.
        if (event.isExit) {
            savedOrderId = "";
            savedOrderIndex = 0;
            PreferencesUtils.putString("key_customized_order_id", "");
            PreferencesUtils.putInt("key_customized_order_index", 0);
        }
        if (showingNoOrder) {
            LogUtil.i(LogUtil.out, "  通知栏推送跳转重新外围请求currentisDefault ");
            loadData();
        } else {
            if (orderFragment != null) {

                // A push selects the pushed order and reloads. An event for the order already
                // selected calls refresh(true); any other event reloads.
                if (!TextUtils.isEmpty(event.pushRefresh)) {
                    LogUtil.i(LogUtil.out, "  通知栏推送跳转:" + event.pushRefresh + "  订单ID:" + event.id);
                    savedOrderId = event.id;
                    orderFragment.reloadData();
                } else if (!TextUtils.isEmpty(event.id) && event.id.equals(savedOrderId)) {
                    //刷新
                    LogUtil.i(LogUtil.out, " 执行动画在刷新----- 通知栏推送跳转:" + event.pushRefresh + "  订单ID:" + event.id);
                    orderFragment.refresh(true);
                } else {
                    orderFragment.reloadData();
                }

            } else {
                // Without a child order fragment there is nothing to refresh, so the whole list is
                // requested again.
                LogUtil.i(LogUtil.out, "  通知栏推送跳转重新外围请求customIzedOrderFragmentItem==null ");
                loadData();
            }
        }
    }

}
