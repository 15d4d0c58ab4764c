/*
 * Lists booking orders as GoodsView rows inside a pull-to-refresh scroll view, in a mode chosen by
 * the order_type intent extra. When order_type is above 0, it pages through booking/orderlist by
 * page number and loads more on pull-up or when the scroll state reports a value above 0.
 * Otherwise it loads the bookings of one trip order id, with pull-down only. bookingRequest fills
 * bookings and reports a state through sendState. The base class's onDataReady hook then redraws
 * goodsLayout while refreshFromStart is set, and later pages are appended by showBookings
 * directly. An UpdateOrder event starts the load again from the top, and scroll offsets are passed
 * to the optional ScrollListener.
 */
package com.talnono.znm.fragment;

import android.annotation.SuppressLint;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ListUtils;
import com.handmark.pulltorefresh.library.CustomScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talnono.app.R;
import com.talnono.znm.activity.ReserveOrderDetailActivity;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.ReserveBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.GoodsView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyBookingFragment extends BaseProgressFragmentTemp {
    /**
     * The trip order id from the intent; a non-empty id from an UpdateOrder event replaces it.
     */
    private String orderId;
    /**
     * The list drawn from the top; a non-empty list passed to the constructor lets initData skip
     * the first request.
     */
    private List<ReserveBean.DataBean> bookings = new ArrayList<>();
    private PullToRefreshScrollView refreshView;
    private ProtocolRequest<ReserveBean> bookingRequest;
    private LinearLayout goodsLayout;
    /**
     * Above 0 selects paged mode; 0 selects the single trip order mode.
     */
    private int orderType = 0;
    /**
     * Starts at 1. It is raised before each load-more request and lowered again when that page
     * comes back empty or fails, so a retry asks for the same page.
     */
    private int pageIndex = 1;
    private LinearLayout emptyLayout;
    /**
     * When true, the next non-empty response replaces bookings and onDataReady redraws the list.
     * When false, responses are appended to the rows already shown.
     */
    private boolean refreshFromStart = true;
    private TextView emptyContentView;
    private TextView goodsTitle;
    private Space goodsSpace;

    private ScrollListener scrollListener;

    /**
     * The given list is assigned, not copied, so a later clear in handleResponse empties the
     * caller's list too.
     */
    @SuppressLint("ValidFragment")
    public MyBookingFragment(List<ReserveBean.DataBean> bookings, ScrollListener listener) {
        this.scrollListener = listener;
        this.bookings = bookings;
    }

    public MyBookingFragment() {
        super();
    }

    private void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mybooking;
    }

    /**
     * Appends one row per item without removing existing rows, so callers clear goodsLayout first
     * when they need a fresh list. The title shows only in paged mode, and tapping a row opens the
     * order's detail screen.
     */
    public void showBookings(List<ReserveBean.DataBean> goodsList) {
        if (orderType > 0) {
            goodsTitle.setVisibility(View.VISIBLE);
            goodsSpace.setVisibility(View.GONE);
        } else {
            goodsTitle.setVisibility(View.GONE);
            goodsSpace.setVisibility(View.VISIBLE);
        }
        for (ReserveBean.DataBean goods : goodsList) {
            final ReserveBean.DataBean item = goods;
            GoodsView goodsView = new GoodsView(getActivity()).setGoodsData(goods);
            goodsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReserveOrderDetailActivity.enter(getActivity(), item.order_id);
                }
            });
            goodsLayout.addView(goodsView);
        }
    }

    @Override
    protected void initViews() {
        refreshView = (PullToRefreshScrollView) contentView.findViewById(R.id.booking_orders_sv);
        emptyLayout = (LinearLayout) contentView.findViewById(R.id.book_empty_root_layou);
        emptyContentView = (TextView) contentView.findViewById(R.id.book_empty_common_content_tv);
        emptyContentView.setText("去看看「定制师推荐」吧");
        TextView emptyTitle = (TextView) contentView.findViewById(R.id.book_empty_title_tv);
        emptyTitle.setText("");
        goodsLayout = (LinearLayout) contentView.findViewById(R.id.goods_layout);
        goodsTitle = (TextView) contentView.findViewById(R.id.goods_title);
        goodsSpace = (Space) contentView.findViewById(R.id.goods_space);
        // Paged mode allows pulling from both ends; trip mode allows pull-down only and shows the
        // hint text.
        if (orderType > 0) {
            refreshView.setMode(PullToRefreshBase.Mode.BOTH);
            emptyContentView.setVisibility(View.GONE);
        } else {
            refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            emptyContentView.setVisibility(View.VISIBLE);
        }
        ((CustomScrollView) refreshView.getRefreshableView()).setOnScrollListener(new CustomScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                if (scrollListener != null) {
                    scrollListener.onScroll(scrollY);
                }
            }
        });
        refreshView.getRefreshableView().setOnScrllStateListener(new CustomScrollView.OnScrllStateListener() {
            @Override
            public void state(int state) {
                //底部加载
                if (state > 0 && orderType > 0 && currentState != STATE_NO_MORE_DATA && !refreshView.isRefreshing()) {
                    pageIndex++;
                    refreshView.setRefreshing(true);
                    bookingRequest.request(ServerConfig.urlWithSuffix("booking/orderlist?page=" + pageIndex));
                }
            }
        });
    }

    @Override
    protected void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The intent extras are read before the first request because they decide its URL.
        orderId = getActivity().getIntent().getStringExtra("order_id");
        orderType = getActivity().getIntent().getIntExtra("order_type", 0);
        setEmptyTip(getString(orderType > 0 ? R.string.no_reserve_order : R.string.no_booking_manifest));
        bookingRequest = new ProtocolRequest<>(getActivity(), ReserveBean.class, new BaseHttpQuery.OnQueryFinishListener() {
            // A non-empty response with refreshFromStart false is appended directly without
            // changing state. An empty response on page 1 sends STATE_NO_DATA. On page 3 it sets
            // pageIndex back to 2 and sends STATE_NO_MORE_DATA, which also stops scroll-triggered
            // loading.
            public void handleResponse(ReserveBean data) {
                if (refreshView != null) {
                    refreshView.onRefreshComplete();
                }
                if (data != null && data.data != null && data.data.size() > 0) {
                    //底部加载
                    if (!refreshFromStart) {
                        showBookings(data.data);
                        return;
                    }
                    //首次刷新
                    if (bookings.size() > 0) {
                        // Clearing empties the current list object before it is replaced with the
                        // new page.
                        bookings.clear();
                    }
                    bookings = data.data;
                    sendState(STATE_CONTENT);
                } else {
                    if (pageIndex == 1) {
                        sendState(STATE_NO_DATA);
                    } else {
                        pageIndex--;
                        sendState(STATE_NO_MORE_DATA);
                    }
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (refreshView != null) {
                    refreshView.onRefreshComplete();
                }
                if (pageIndex == 1) {
                    sendState(STATE_CONTENT);
                } else {
                    pageIndex--;
                }
                LogUtil.i(LogUtil.out, " 接口请求出错 code=" + errCode + "  errmsg=" + errMsg);
            }

            @Override
            public void onFinish(BaseBean response) {
                handleResponse((ReserveBean) response);
            }
        });

        // A preloaded list skips the network and is shown straight away.
        if (!ListUtils.isEmpty(bookings)) {
            if (refreshView != null) {
                refreshView.setRefreshing();
            }
            sendState(STATE_CONTENT);
            LogUtil.i(LogUtil.out, "传过来的预订数据＝＝＝" + bookings.size());
        } else {
            if (orderType > 0) {
                bookingRequest.request(ServerConfig.urlWithSuffix("booking/orderlist?page=" + pageIndex));
            } else {
                bookingRequest.request(ServerConfig.urlWithSuffix("booking/orderlist?trip_order_id=" + orderId));
            }
        }
    }

    @Override
    protected void onDataReady() {
        if (refreshView != null) {
            refreshView.onRefreshComplete();
        }
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // With nothing loaded, a pull-down switches to the retry state instead of sending
                // a request.
                if (!ListUtils.isEmpty(bookings)) {
                    refreshFromStart = true;
                    if (orderType > 0) {
                        pageIndex = 1;
                        bookingRequest.request(ServerConfig.urlWithSuffix("booking/orderlist?page=" + pageIndex));
                    } else {
                        bookingRequest.request(ServerConfig.urlWithSuffix("booking/orderlist?trip_order_id=" + orderId));
                    }
                } else {
                    sendState(STATE_RETRY);
                    MyBookingFragment.this.refreshView.onRefreshComplete();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // refreshFromStart is already false after the first draw, so this page's items are
                // appended.
                pageIndex++;
                LogUtil.i(LogUtil.out, " index++==" + pageIndex);
                bookingRequest.request(ServerConfig.urlWithSuffix("booking/orderlist?page=" + pageIndex));
            }
        });
        if (!ListUtils.isEmpty(bookings)) {
            if (refreshFromStart) {
                emptyLayout.setVisibility(View.GONE);
                if (goodsLayout != null && goodsLayout.getChildCount() > 0) {
                    goodsLayout.removeAllViews();
                }
                if (goodsTitle != null) {
                    goodsTitle.setVisibility(View.GONE);
                }
                // Scrolls back to the top before the redraw so the new first page is in view.
                refreshView.getRefreshableView().scrollTo(0, 0);
                showBookings(bookings);
                refreshFromStart = false;
            }
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // reload the list when an order changes
    public void onEvent(EventBusModel.UpdateOrder event) {
        refreshFromStart = true;
        LogUtil.i(LogUtil.out, " event.order==" + event.orderId + "  原本Order==" + orderId);
        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                if (refreshView != null) {
                    refreshView.setRefreshing(true);
                }
                if (orderType > 0) {
                    pageIndex = 1;
                    if (bookingRequest != null) {
                        bookingRequest.request(ServerConfig.urlWithSuffix("booking/orderlist?page=" + pageIndex));
                    }
                } else {
                    if (!TextUtils.isEmpty(event.orderId)) {
                        orderId = event.orderId;
                    }
                    if (bookingRequest != null) {
                        bookingRequest.request(ServerConfig.urlWithSuffix("booking/orderlist?trip_order_id=" + orderId));
                    }
                }
            }
        });
    }

    /**
     * Receives the inner scroll view's vertical offset on every scroll.
     */
    public interface ScrollListener {
        void onScroll(int scrollY);
    }
}
