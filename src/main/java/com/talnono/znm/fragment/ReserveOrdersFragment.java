/*
 * Lists the user's reservation orders as a paged, pull-to-refresh column of ReserveOrderView rows
 * separated by 10dp dividers. loadData registers with EventBus and requests page 1. A first
 * successful load calls sendState(STATE_CONTENT) for the base class; onDataReady attaches the pull
 * handlers and renders. page and loading are shared by the pull handlers, the request callbacks
 * and the update event. A pull sets loading so its result re-renders directly, and an empty or
 * failed page after the first steps page back.
 */
package com.talnono.znm.fragment;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talnono.app.R;
import com.talnono.znm.activity.ReserveOrderDetailActivity;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.ReserveBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.ReserveOrderView;

import io.rong.eventbus.EventBus;

import java.util.List;

public class ReserveOrdersFragment extends BaseProgressFragmentTemp {

    String title;
    private PullToRefreshScrollView refreshLayout;
    private LinearLayout ordersContainer;
    private List<ReserveBean.DataBean> orders;
    /**
     * Returns true unconditionally.
     */
    public static boolean isRefreshable() {
        return true;
    }
    /**
     * True only while a request started by a pull gesture is pending; it picks renderOrders over
     * sendState in onResult.
     */
    private boolean loading = false;
    /**
     * One-based page number sent as the "page" query parameter.
     */
    private int page = 1;

    @Override
    public void onResume() {
        super.onResume();

    }

    private ProtocolRequest<ReserveBean> orderRequest;

    /**
     * Rebuilds the whole container from orders each time: a top divider before the first row, then
     * each row followed by its own divider, so n orders give 2n + 1 children.
     */
    private void renderOrders() {
        ordersContainer.removeAllViews();
        if (orders != null && orders.size() > 0 && getActivity() != null) {
            for (final ReserveBean.DataBean order :
                    orders) {
                // 加上头部divider
                if (ordersContainer != null && ordersContainer.getChildCount() == 0) {
                    View topDivider = new View(getActivity());
                    topDivider.setBackgroundColor(Color.parseColor("#f6f6f6"));
                    LinearLayout.LayoutParams lllpTop = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(10, getActivity()));
                    topDivider.setLayoutParams(lllpTop);
                    ordersContainer.addView(topDivider);
                }

                ReserveOrderView orderView = new ReserveOrderView(getActivity());

                try {
                    orderView.setOrderItemBean(order);
                }catch (Exception e){
                    e.printStackTrace(System.err);
                }

                orderView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each click listener captures its own order, so a row opens the detail
                        // screen for the order it shows.
                        ReserveOrderDetailActivity.enter(getActivity(),order.order_id);
                    }
                });
                ordersContainer.addView(orderView);
                View followDivider = new View(getActivity());
                followDivider.setBackgroundColor(Color.parseColor("#f6f6f6"));
                LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(10, getActivity()));
                followDivider.setLayoutParams(lllp);
                ordersContainer.addView(followDivider);
                // Also called once per row; the call after the loop still ends the pull animation
                // when there are no orders.
                refreshLayout.onRefreshComplete();
            }

        }
        if (refreshLayout != null) {
            refreshLayout.onRefreshComplete();
        }

    }

    private void requestOrders() {
        setEmptyTip(getString(R.string.no_reserve_order));
        orderRequest = new ProtocolRequest<>(getActivity(), ReserveBean.class, new BaseHttpQuery.OnQueryFinishListener() {
            public void onResult(ReserveBean bean) {
                // Page 1 replaces the list and later pages append, e.g. a third page of 10 items
                // grows 20 orders to 30.
                if (bean != null && bean.data != null && bean.data.size() > 0) {
                    //刷新 会重新显示
                    if (page == 1) {
                        orders = bean.data;
                    } else {
                        //加载 会保留之前的
                        orders.addAll(bean.data);
                    }
                    if (loading) {
                        loading = false;
                        renderOrders();
                    } else {
                        sendState(STATE_CONTENT);
                    }
                } else {
                    if (refreshLayout != null) {
                        refreshLayout.onRefreshComplete();
                    }
                    // An empty later page undoes the increment, e.g. a pull-up to page 4 with
                    // nothing returned goes back to 3, so the next pull-up asks for 4 again.
                    if (page != 1) {
                        page--;
                    } else {
                        sendState(STATE_NO_DATA);
                    }
                }
                loading = false;
            }

            @Override
            public void onError(int code, String error) {
                if (refreshLayout != null) {
                    refreshLayout.onRefreshComplete();
                }
                // A failed first page shows the empty state; a failed later page steps page back
                // as for an empty one.
                if (page == 1) {
                    sendState(STATE_NO_DATA);
                } else {
                    page--;
                }
                loading = false;
            }

            @Override
            public void onFinish(BaseBean result) {
                onResult((ReserveBean) result);
            }

        });
        orderRequest.request(ServerConfig.urlWithSuffix("booking/orderlist?page=" + page));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_all_orders;
    }

    @Override
    protected void initViews() {
        refreshLayout = (PullToRefreshScrollView) contentView.findViewById(R.id.pullRerefreshLayout);
        ordersContainer = (LinearLayout) contentView.findViewById(R.id.ordersListLl);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Checked first because loadData can run more than once, and registering the same
        // subscriber twice is refused by EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        requestOrders();
    }

    @Override
    protected void onDataReady() {
        // BOTH enables pull-down for refresh and pull-up for the next page.
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);

        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down starts over at page 1 and clears the list before the request, so
                // onResult replaces it.
                page = 1;
                loading = true;
                orders.clear();
                requestOrders();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                // Pull-up asks for the following page; onResult appends it or onError steps page
                // back.
                page++;
                loading = true;
                requestOrders();
            }
        });

        renderOrders();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in loadData.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each UpdateOrder event, while the fragment is
     * registered.
     */
    public void onEventMainThread(EventBusModel.UpdateOrder msg) {
        page = 1;
        // The page is reset and the first page requested again, but loading stays false, so a
        // successful result goes to sendState(STATE_CONTENT) instead of renderOrders.
        orderRequest.request(ServerConfig.urlWithSuffix("booking/orderlist?page=" + page));
    }

}
