/*
 * Shows a signed-in user's route orders as a pull-to-refresh list inside MyAllOrdersActivity,
 * which supplies the navigation bar this fragment fades in and out on scroll. loadData registers
 * with EventBus, reads the order type from the host intent and starts requestOrders. The request
 * callback stores the result in the orders field, then either reports a state to the base fragment
 * or, during a refresh, rebuilds the rows directly through renderOrderList. The refreshing flag
 * links the refresh and update-event paths to that callback, and onDestroy unregisters from
 * EventBus.
 */
package com.talnono.znm.fragment;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v4.widget.Space;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.handmark.pulltorefresh.library.CustomScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talnono.app.R;
import com.talnono.znm.activity.LoginActivity;
import com.talnono.znm.activity.MyAllOrdersActivity;
import com.talnono.znm.activity.RouteOrderDetailActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.HomeOrderAllBean;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.NetWorkUtils;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.view.RouteOrderCustomizeView;
import com.talnono.znm.view.RouteOrderView;
import com.talnono.znm.widget.CommonAdDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The host activity must be a MyAllOrdersActivity, because initViews casts getActivity() to it to
 * reach the navigation bar.
 */
public class RouteOrdersFragment extends BaseProgressFragmentTemp {

    private ProtocolRequest<HomeOrderAllBean> orderRequest;
    /**
     * Holds the last non-empty server result; an empty or failed response leaves the previous list
     * in place.
     */
    private ArrayList<HomeOrderAllBean.HomeRouteOrderInfoBean> orders;
    private LinearLayout ordersListLayout;
    private Resources resources;
    /**
     * Set by a pull-to-refresh or an UpdateOrder event so that the next successful response
     * redraws the rows in place instead of sending STATE_CONTENT.
     */
    private boolean refreshing = false;
    private PullToRefreshScrollView refreshLayout;
    private CommonNavigationBar navigationBar;
    /**
     * Tracks whether the navigation bar title is faded in, so each scroll event starts at most one
     * animation per direction change.
     */
    private boolean titleShown = false;
    private boolean loginCompleted = false;
    /**
     * Appended unencoded as the type query parameter of the order list URL.
     */
    String orderType;

    /**
     * Returns true in every case.
     */
    public static boolean isFeatureEnabled() {
        return true;
    }

    /**
     * Rebuilds the whole list from orders: a bold header row, one clickable view per order, then a
     * 76dp spacer at the bottom.
     */
    private void renderOrderList() {
        // Rows are cleared first so that a redraw after a refresh does not append duplicates below
        // the old rows.
        ordersListLayout.removeAllViews();
        // With no orders or a detached fragment the layout is left empty, and onRefreshComplete
        // below is not called.
        if (orders != null && orders.size() > 0 && getActivity() != null) {
            TextView titleView = new TextView(getActivity());
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(62, getActivity()));
            titleView.setBackgroundColor(resources.getColor(R.color.b5));
            titleView.setPadding(AndroidPlatformUtil.dpToPx(20), AndroidPlatformUtil.dpToPx(2), 0, AndroidPlatformUtil.dpToPx(4));
            titleView.setLayoutParams(titleParams);
            titleView.setText("定制订单");
            titleView.setTextColor(resources.getColor(R.color.b1));
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            titleView.setTextSize(28);
            titleView.setBackgroundResource(R.color.f6);
            ordersListLayout.addView(titleView);
            for (final HomeOrderAllBean.HomeRouteOrderInfoBean orderInfo : orders) {
                // Chooses the row type from the numeric status: for example "3" gives a
                // RouteOrderCustomizeView, while "0", "1", "5" and "7" give a RouteOrderView.
                int statusCode = ConvertUtils.stringToInt(orderInfo.order_status);
                LinearLayout orderLayout;
                if (statusCode > 1 && statusCode != 7 && statusCode != 5) {
                    RouteOrderCustomizeView rov = new RouteOrderCustomizeView(getActivity());
                    try {
                        // A binding failure is only printed, so the row is still added and stays
                        // clickable.
                        rov.setOrderItemBean(orderInfo);
                    } catch (Exception e) {
                        e.printStackTrace(System.err);
                    }
                    rov.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // orderInfo is final and captured per iteration, so each row opens the
                            // detail screen for its own order_id.
                            RouteOrderDetailActivity.enter(getActivity(), orderInfo.order_id);
                        }
                    });
                    orderLayout = rov;
                } else {
                    RouteOrderView rov = new RouteOrderView(getActivity());
                    try {
                        rov.setOrderItemBean(orderInfo);
                    } catch (Exception e) {
                        e.printStackTrace(System.err);
                    }
                    rov.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RouteOrderDetailActivity.enter(getActivity(), orderInfo.order_id);
                        }
                    });
                    orderLayout = rov;
                }
                ordersListLayout.addView(orderLayout);
            }
            //底部留白
            Space blank = new Space(getActivity());
            // The 76dp blank keeps the last order from sitting flush against the bottom edge.
            LinearLayout.LayoutParams blankParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(76, getActivity()));
            blank.setLayoutParams(blankParams);
            ordersListLayout.addView(blank);

            refreshLayout.onRefreshComplete();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_all_orders;
    }

    @Override
    protected void initViews() {
        refreshLayout = (PullToRefreshScrollView) contentView.findViewById(R.id.pullRerefreshLayout);
        ordersListLayout = (LinearLayout) contentView.findViewById(R.id.ordersListLl);
        resources = this.getActivity().getResources();
        // Initial background matches the f6 list background while the title is hidden.
        navigationBar = ((MyAllOrdersActivity) getActivity()).getNavigationBar();
        navigationBar.setRootLayoutBackground(R.color.f6);
        ((CustomScrollView) refreshLayout.getRefreshableView()).setOnScrollListener(new CustomScrollView.OnScrollListener() {
            @Override
            public void onScroll(int t) {
                // A scroll offset above 22dp fades the title and bottom line in over 200 ms and
                // switches the bar background to b5; scrolling back to 22dp or less reverses this.
                if (t > AndroidPlatformUtil.dpToPx(22)) {
                    // Returning early while already shown stops every scroll tick above the
                    // threshold from restarting the animation.
                    if (titleShown) {
                        return;
                    }
                    ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
                    anim.setDuration(200);
                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float f = animation.getAnimatedFraction();
                            navigationBar.setBottomLineAlpha(f);
                            navigationBar.setTitleAlpha(f);
                            navigationBar.setRootLayoutBackground(R.color.b5);
                        }
                    });
                    anim.start();
                    titleShown = true;
                } else {
                    if (!titleShown) {
                        return;
                    }
                    ValueAnimator anim = ValueAnimator.ofFloat(1, 0);
                    anim.setDuration(200);
                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float f = animation.getAnimatedFraction();
                            navigationBar.setBottomLineAlpha(1 - f);
                            navigationBar.setTitleAlpha(1 - f);
                            navigationBar.setRootLayoutBackground(R.color.f6);
                        }
                    });
                    anim.start();
                    titleShown = false;
                }
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The registration check keeps repeated loadData calls from registering the same
        // subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        orderType = getActivity().getIntent().getStringExtra("type");
        setEmptyTip(getString(R.string.no_custoimize_order));
        // Every load, refresh and update event goes through requestOrders, which replaces
        // orderRequest with a new request each time.
        requestOrders();
    }

    @Override
    protected void onDataReady() {
        // The refresh listener is installed only here, so pull-to-refresh does nothing until the
        // first content state has been reached.
        renderOrderList();
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Without a network the spinner is stopped at once and no request is sent.
                if (NetWorkUtils.isNetworkAvailable(getActivity())) {
                    refreshing = true;
                    requestOrders();
                } else {
                    if (refreshLayout != null) {
                        refreshLayout.onRefreshComplete();
                    }
                }
            }
        });
    }

    private void requestOrders() {
        orderRequest = new ProtocolRequest<HomeOrderAllBean>(this.getActivity(), HomeOrderAllBean.class, new BaseHttpQuery.OnQueryFinishListener() {

            // Any response with at least one order replaces orders; a null or empty response
            // reports STATE_NO_DATA even during a refresh.
            public void onOrdersLoaded(HomeOrderAllBean result) {
                // Stops the pull spinner before anything else, whatever the outcome.
                if (refreshLayout != null) refreshLayout.onRefreshComplete();
                if (result != null && result.data != null && result.data.size() > 0) {
                    orders = result.data;
                    // The refreshing flag is cleared before redrawing, so the next
                    // first-load-style response goes through sendState again.
                    if (refreshing) {
                        refreshing = false;
                        renderOrderList();
                    } else {
                        sendState(STATE_CONTENT);
                    }
                } else {
                    sendState(STATE_NO_DATA);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (refreshLayout != null) refreshLayout.onRefreshComplete();
                // Error code -1 only leads to the login screen when the host was started with the
                // pushFlag extra; in every other case the empty state is shown.
                if (errorCode == -1 && getActivity() != null && getActivity().getIntent().getBooleanExtra("pushFlag", false)) {
                    openLoginThenReload();
                    return;
                }
                sendState(STATE_NO_DATA);
            }

            @Override
            public void onFinish(BaseBean httpResultBean) {
                // Casts the generic result to HomeOrderAllBean and hands it to the shared success
                // handling above.
                onOrdersLoaded((HomeOrderAllBean) httpResultBean);
            }
        });
        orderRequest.request(ServerConfig.urlWithSuffix("tripapi/orderList?type=" + orderType));
    }

    private void openLoginThenReload() {
        LoginActivity.enter(getActivity(), new UserManager.LoginListener() {
            @Override
            public void onFinished(LoginRegBean.UserInfoBean userInfo) {
                // Only records that login finished; no new request is made from this callback.
                loginCompleted = true;
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in loadData so that EventBus drops its
        // reference to this fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 代预订服务弹框
     */
    public void onEvent(EventBusModel.ConfirmRequirementListener event) {
        LogUtil.i(LogUtil.out, "RouteOrdersFragment 弹出代预定服务");
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                if (AndroidPlatformUtil.activityIsForeground(getActivity(), getActivity().getClass().getName())) {
                    CommonAdDialog commonAdDialog = new CommonAdDialog(getContext(), R.drawable.reserve_ad_image);
                    commonAdDialog.show();
                    commonAdDialog.setButtonOnClickListener("了解代预订服务", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebViewActivity.enter(getContext(), "代预订服务", PreferencesUtils.getString("key_booking_intro"));
                        }
                    });
                }
            }
        }, 2 * 1000);
    }

    /**
     * Runs on the main thread; a true needUpdate triggers the same in-place reload path as
     * pull-to-refresh.
     */
    public void onEventMainThread(EventBusModel.UpdateOrder event) {
        if (event.needUpdate) {
            refreshing = true;
            requestOrders();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
