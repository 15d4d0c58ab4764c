/*
 * Shows the order list for the order type passed as the "type" extra of the host activity's
 * intent, with one OrderView per order and grey spacers between them. On its first run, while
 * loadState is LS_NONE, loadData reads that type, registers for EventBus events and calls
 * loadOrders. A pull-down gesture, or an UpdateOrder event with needUpdate set, also calls
 * loadOrders. Each successful response replaces orderItems and populateOrders rebuilds the layout,
 * while a response code other than 1 opens login through enterLogin.
 */
package com.talnono.znm.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talnono.app.R;
import com.talnono.znm.activity.LoginRegActivity;
import com.talnono.znm.activity.PlanningListActivity;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.OrderListBean;
import com.talnono.znm.protocol.ProtocolError;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.view.OrderView;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class MyAllOrdersFragment extends BaseProgressFragment {
    /**
     * Read from the intent in loadData and appended to the order list URL; it is null until that
     * read.
     */
    private String orderType;
    /**
     * Replaced by a new request on every loadOrders call.
     */
    private ProtocolRequest<OrderListBean> orderListRequest;
    PullToRefreshScrollView refreshScrollView;
    private LinearLayout ordersLayout;
    /**
     * Set by an UpdateOrder event so that the next successful load shows the server message as a
     * toast; a failed load leaves it set.
     */
    boolean needUpdate = false;
    /**
     * Holds the list from the last successful response and is null before one arrives, in which
     * case populateOrders only clears the layout.
     */
    ArrayList<OrderListBean.OrderItemBean> orderItems;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_all_orders;
    }

    @Override
    protected void findViews() {
        refreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pullRerefreshLayout);
        ordersLayout = (LinearLayout) rootView.findViewById(R.id.ordersListLl);
    }

    @Override
    protected void initViews() {
        // While orderItems is still null, this call only clears ordersLayout.
        populateOrders();
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> scrollViewPullToRefreshBase) {
                loadOrders();
            }

            // Pull-up does nothing; only pull-down reloads.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> scrollViewPullToRefreshBase) {

            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        // This block runs only while loadState is LS_NONE, and it sets LS_LOADING first, so a
        // repeat call during the load does not register with EventBus a second time.
        if (loadState == LOAD_STATE.LS_NONE) {
            loadState = LOAD_STATE.LS_LOADING;
            orderType = getActivity().getIntent().getStringExtra("type");
            EventBus.getDefault().register(this);
            loadOrders();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only type "0" gets a custom empty view, whose tap opens PlanningListActivity and
        // finishes the host activity; other types get the message alone.
        if ("0".equals(getActivity().getIntent().getStringExtra("type"))) {
            View view = View.inflate(getActivity(), R.layout.view_all_order_empty, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PlanningListActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            });
            setEmptyMessage("抱歉，没有找到相关订单", view);

        } else {
            setEmptyMessage("抱歉，没有找到相关订单");
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration done in loadData.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread for each UpdateOrder post; events with needUpdate
     * false are ignored.
     */
    public void onEventMainThread(EventBusModel.UpdateOrder updateOrder){
        if (updateOrder.needUpdate){
            needUpdate = true;
            loadOrders();
        }
    }

    private void enterLogin() {
        LoginRegActivity.enter(getActivity(), new OrderLoginCallback());
    }

    /**
     * Each call builds a new ProtocolRequest whose listener routes the result: code 1 stores the
     * data and redraws, while other codes and errors stop the refresh spinner and report the
     * failure.
     */
    final void loadOrders() {
        orderListRequest = new ProtocolRequest<>(getActivity(), OrderListBean.class, new ProtocolRequest.IResponseListener<OrderListBean>() {
            @Override
            public void onProcess(OrderListBean response) {
                if (response != null) {
                    // Any code other than 1 is handled as a failed session: the error shows,
                    // the refresh spinner stops and login opens.
                    if (response.code != 1) {
                        showError(response.msg);
                        setLoadSuccess(false);
                        refreshScrollView.onRefreshComplete();
                        enterLogin();
                    } else {
                        setLoadSuccess(true);
                        orderItems = null;
                        orderItems = response.data;
                        populateOrders();
                        refreshScrollView.onRefreshComplete();
                        // Example: an UpdateOrder event sets needUpdate and the reload succeeds,
                        // so response.msg is toasted once and the flag is cleared, and a later
                        // pull-down shows no toast.
                        if(needUpdate) {
                            Toast.makeText(getActivity(), response.msg, Toast.LENGTH_SHORT).show();
                            needUpdate = false;
                        }
                    }
                }
            }

            @Override
            public void onError(ProtocolError error) {
                // A null error is ignored, so the refresh indicator is not stopped in that case.
                if (error != null) {
                    showError(error.getFinalMessage());
                    setLoadSuccess(false);
                    refreshScrollView.onRefreshComplete();
                }
            }
        });
        // For example, type 0 gives the path tripapi/orderList?type=0, which ApiUrls.getUrl turns
        // into the request URL.
        orderListRequest.request(ApiUrls.getUrl("tripapi/orderList?type=" + orderType));
    }

    /**
     * Rebuilds ordersLayout from orderItems. It removes every child, then adds an OrderView
     * followed by a spacer for each order, plus one leading spacer before the first order. Two
     * orders give spacer, order, spacer, order, spacer: five children. A null or empty list, or a
     * fragment with no activity, leaves the layout empty.
     */
    final void populateOrders() {
        ordersLayout.removeAllViews();
        if (orderItems != null && orderItems.size() > 0 && getActivity() != null) {
            for (OrderListBean.OrderItemBean orderItemBean : orderItems) {
                // The child count is zero only before the first order is added, so the top spacer
                // appears once.
                if (ordersLayout != null && ordersLayout.getChildCount() == 0) {
                    View view = new View(getActivity());
                    view.setBackgroundColor(Color.parseColor("#fff7f7f7"));
                    view.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            AndroidPlatformUtil.dpToPx(15, getActivity())));
                    ordersLayout.addView(view);
                }

                OrderView item = new OrderView(getActivity());
                item.setOrderItemBean(orderItemBean);
                ordersLayout.addView(item);
                View view = new View(getActivity());
                view.setBackgroundColor(Color.parseColor("#fff7f7f7"));
                view.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        AndroidPlatformUtil.dpToPx(15, getActivity())));
                ordersLayout.addView(view);

                // Stops the pull-to-refresh indicator; it runs once per order.
                refreshScrollView.onRefreshComplete();
            }
        }
    }

}
