/*
 * Shows a paged list of route orders fetched from designerapi/myOrder and rebuilds a vertical
 * container of order views whenever the data changes. loadData registers for EventBus events and
 * calls requestOrders. A useful reply replaces or extends routeOrders and sets the content state,
 * and onDataReady draws the list and installs the pull handlers. Pull-down resets page to 1,
 * pull-up increments it, and an empty or failed later page steps page back. A Handler message with
 * what 1 re-posts itself every second until pause or view destruction removes it.
 */
package com.talnono.designer_app.designer_fragment;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talnono.app.R;
import com.talnono.designer_app.temp.DesingnerOrderDetailedActivity;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.HomeOrderAllBeana;
import com.talnono.znm.fragment.BaseProgressFragmentTemp;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.DesignerRouteOrderView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

public class DesignerRouteOrdersFragment extends BaseProgressFragmentTemp {

    private LinearLayout ordersContainer;
    private PullToRefreshScrollView refreshLayout;
    /**
     * One-based page index sent in the query string; stepped back when a later page returns
     * nothing, so the next pull-up asks for the same page again.
     */
    private int page = 1;
    /**
     * Null until the first useful reply; on page 1 the reply's list replaces it, and later pages
     * append to it.
     */
    private ArrayList<HomeOrderAllBeana.HomeRouteOrderInfoBean> routeOrders;
    private ProtocolRequest<HomeOrderAllBeana> orderRequest;
    private Handler refreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only what 1 drives the repeating schedule; the what 0 message posted at the start of
            // populateOrders passes through without effect.
            if (msg.what==1)
                scheduleRedraw();
        }
    };

    public static boolean canRefresh() {
        return true;
    }

    private void populateOrders() {
        refreshHandler.sendEmptyMessage(0);
        ordersContainer.removeAllViews();
        // Views are only built when there are orders and the fragment is attached, since every
        // view is constructed with getActivity().
        if (routeOrders != null && routeOrders.size() > 0 && getActivity() != null)
            for (final HomeOrderAllBeana.HomeRouteOrderInfoBean order : routeOrders) {
                // Adds a 10 dp grey spacer only before the first order, because the child count is
                // zero just before the first order view is added.
                if (ordersContainer != null && ordersContainer.getChildCount() == 0) {
                    View topSpace = new View(getActivity());
                    topSpace.setBackgroundColor(Color.parseColor("#f6f6f6"));
                    topSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(10, getActivity())));
                    ordersContainer.addView(topSpace);
                }
                DesignerRouteOrderView orderView = new DesignerRouteOrderView(getActivity());
                // An exception while binding one order is printed and the view is still added, so
                // one bad order does not stop the rest of the list.
                try {
                    orderView.setOrderItemBean(order);
                } catch (Exception e) {
                    e.printStackTrace(System.err);
                }
                orderView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DesingnerOrderDetailedActivity.Companion.start(getActivity(),order.order_id);
                    }
                });
                ordersContainer.addView(orderView);
                // Each order is followed by a 10 dp spacer as well, so n orders give 2n+1
                // children; for example 3 orders give 7.
                View space = new View(getActivity());
                space.setBackgroundColor(Color.parseColor("#f6f6f6"));
                space.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(10, getActivity())));
                ordersContainer.addView(space);
                refreshLayout.onRefreshComplete();
            }
        // Restarts the one-second cycle handled by scheduleRedraw after each rebuild.
        refreshHandler.sendEmptyMessageDelayed(1,1000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_designer_route_orders;
    }

	@Override
	protected void initViews() {
        refreshLayout = (PullToRefreshScrollView) contentView.findViewById(R.id.pullRerefreshLayout);
        // BOTH enables pull-down to reload from the first page and pull-up to fetch the next one.
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        ordersContainer = (LinearLayout) contentView.findViewById(R.id.ordersListLl);
	}

    @Override
    protected void loadData() {
        super.loadData();
        setRetryEnabled(true);
        setEmptyTip(getString(R.string.no_order));
        // The registration check keeps repeated loadData calls from registering twice; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        requestOrders();
    }

    @Override
    protected void onDataReady() {
        populateOrders();
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down goes back to page 1 and empties the current list before requesting.
                page = 1;
                routeOrders.clear();
                requestOrders();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                page++;
                requestOrders();
            }
        });
    }

    private void requestOrders() {
        orderRequest = new ProtocolRequest<>(getActivity(), HomeOrderAllBeana.class, new BaseHttpQuery.OnQueryFinishListener() {
            public void handleResult(HomeOrderAllBeana homeOrderAllBeana) {
                if (refreshLayout!=null)
                refreshLayout.onRefreshComplete();
                // A null reply, null data or an empty list counts as no data: on page 1 it shows
                // the empty state, otherwise it undoes the pull-up increment.
                if (homeOrderAllBeana == null || homeOrderAllBeana.data == null || homeOrderAllBeana.data.size() <=0) {
                    if(page==1)
                        setLoadState(STATE_NO_DATA);
                    else
                        page--;
                } else {
                    if (page == 1)
                        routeOrders = homeOrderAllBeana.data;
                    else
                        routeOrders.addAll(homeOrderAllBeana.data);
                    setLoadState(STATE_CONTENT);
                }
            }

            @Override
            public void onError(int errorCode, String erroMsg) {
                if (refreshLayout!=null)
                    refreshLayout.onRefreshComplete();
                if(page==1)
                    setLoadState(STATE_NO_DATA);
                else
                    page--;
           }

            @Override
            public void onFinish(BaseBean result) {
                // onFinish casts the generic result and routes it through handleResult, so success
                // and empty replies share one path.
                handleResult((HomeOrderAllBeana) result);
            }
        });
        // For example, page 2 requests designerapi/myOrder?page=2 appended to the server base by
        // ServerConfig.
        orderRequest.request(ServerConfig.urlWithSuffix("designerapi/myOrder?page=" + page));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing pending what 1 messages ends the re-posting cycle once the view is gone.
        refreshHandler.removeMessages(1);
    }

    public void onEventMainThread(EventBusModel.RefreshDesignerMyOrder event) {
        // Because page is 1, the reply replaces routeOrders instead of appending.
        page = 1;
        requestOrders();
    }

    public void onEventMainThread(EventBusModel.UpdateOrder event) {
        if (event.needUpdate) {
            // Only an update of type 1 with an order id and a non-empty list is handled locally;
            // any other needed update reloads from the server.
            if (!TextUtils.isEmpty(event.orderId) && event.updateType == 1&&!ListUtils.isEmpty(routeOrders)) {
                // The loop stops right after removing the match, so the for-each iteration does
                // not continue over the changed list.
                for (HomeOrderAllBeana.HomeRouteOrderInfoBean bean : routeOrders) {
                    // Order ids are matched without regard to case.
                    if (bean.order_id.equalsIgnoreCase(event.orderId)){
                        // Shows the refresh indicator while the list is rebuilt; populateOrders
                        // completes it for each order that remains.
                        refreshLayout.setRefreshing(true);
                        routeOrders.remove(bean);

                        populateOrders();
                        break;
                    }

                }
            } else {
                // Reloads with the current page value, which is not reset here.
                requestOrders();
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops the cycle; onResume starts it again.
        refreshHandler.removeMessages(1);
    }

    // Walks the order views and posts itself again one second later.
    private void scheduleRedraw() {
        try {
            if (ordersContainer != null && ordersContainer.getChildCount() != 0) {
                for (int i = 0; i < ordersContainer.getChildCount(); i++) {
                    boolean isOrderView = ordersContainer.getChildAt(i) instanceof DesignerRouteOrderView;
                }
            }
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
        // Re-posting on every run keeps the cycle going until onPause or onDestroyView removes the
        // pending message.
        refreshHandler.sendEmptyMessageDelayed(1,1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // ordersContainer is null before initViews, so the cycle only resumes once the views
        // exist.
        if (ordersContainer != null)
            refreshHandler.sendEmptyMessageDelayed(1, 1000);
    }
}
