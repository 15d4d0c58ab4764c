/*
 * Shows the newest orders open to designers in a pull-to-refresh list fetched page by page from
 * designerapi/orderList. loadOnce registers on the EventBus and sends the first request; a
 * successful response fills the shared orders list, and while firstLoad is set it runs setupList
 * to bind a NewestOrdersAdapter, install the pull handlers and start a thread that has the handler
 * redraw the list every second. Pull-downs and BaseEventRefreshOrder events reload page 1,
 * pull-ups append later pages, and checkOrder sends a separate request whose result goes to
 * CheckOrderListener.
 */
package com.talnono.designer_app.designer_fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.R;
import com.talnono.designer_app.designer_bean.AcceptOrderResultBean;
import com.talnono.designer_app.designer_bean.NewestOrdersBean;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.fragment.BaseProgressFragment;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.protocol.RequestListener;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class NewestOrdersFragment extends BaseProgressFragment implements View.OnClickListener {

    private RelativeLayout promptLayout;
    private LinearLayout closePromptLayout;
    PullToRefreshListView orderListView;
    private ProtocolRequest<NewestOrdersBean> orderListRequest;
    CommonAdapter<NewestOrdersBean.NewestOrderAll> adapter;
    long lastRefreshTime;
    /**
     * Backing list of the adapter; it is changed in place and the adapter notified afterwards.
     */
    List<NewestOrdersBean.NewestOrderAll> orders = new ArrayList<>();

    private boolean destroyed = false;
    /**
     * While true, the next successful response runs setupList, which creates a new adapter over
     * orders and clears the flag.
     */
    private boolean firstLoad = true;
    boolean refreshing = false;
    int page = 1;
    /**
     * Started from setupList; only the first start succeeds, and later attempts throw inside that
     * try.
     */
    private NewestOrdersRefreshThread refreshThread = new NewestOrdersRefreshThread();

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected void reloadData() {
        // Starts over from page 1 with an empty list; firstLoad makes the response rebuild the
        // adapter.
        if (orders != null && orders.size() > 0) {
            orders.clear();
        }
        firstLoad = true;
        page = 1;
        loadOrderList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newest_orders;
    }

    @Override
    protected void initViews() {
        orderListView = (PullToRefreshListView)rootView.findViewById(R.id.Designer_OrderPullRefreshListView);
        promptLayout = (RelativeLayout) rootView.findViewById(R.id.ishow_title);
        rootView.findViewById(R.id.designer_order_prompt);
        closePromptLayout = (LinearLayout) rootView.findViewById(R.id.designer_order_close_prompt);
        closePromptLayout.setOnClickListener(this);

        ZnmApplication.getInstance();

        orderListView.setMode(PullToRefreshBase.Mode.BOTH);    // 设置可以"双向刷新"
        orderListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
        orderListView.getLoadingLayoutProxy(false, true).setReleaseLabel("正在加载数据请稍后......");
    }

    @Override
    protected void setupList() {
        if (firstLoad) {
            orderListView.setShowIndicator(false);
            ListView actualListView = orderListView.getRefreshableView();
            firstLoad = false;
            // The adapter receives this fragment as well as the shared list.
            adapter = new NewestOrdersAdapter(this,getActivity(), orders);
            actualListView.setAdapter(adapter);
            orderListView.onRefreshComplete();
        } else {
            adapter.notifyDataSetChanged();
            orderListView.onRefreshComplete();
        }
        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull down reloads page 1; a pull up loads the next page and appends its rows.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    page++;
                } else {
                    page = 1;
                    firstLoad = true;
                }
                refreshing = true;
                loadOrderList();
            }
        });

        try {
            refreshThread.start();
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    @Override
    protected void loadOnce() {
        // Runs only while loadState is LS_NONE and then sets LS_LOADING, so EventBus registration
        // and the first request happen once.
        if (loadState == LOAD_STATE.LS_NONE) {
            loadState = LOAD_STATE.LS_LOADING;
            EventBus.getDefault().register(this);
            loadOrderList();
        }
    }

    /**
     * Page 1 responses clear orders in onSuccess, so a pull-down needs no clear before the
     * request. Example: page 3 requests designerapi/orderList?page=3, and its rows follow those of
     * pages 1 and 2.
     */
    public void loadOrderList() {
        orderListRequest = new ProtocolRequest<>(getActivity(),NewestOrdersBean.class, new RequestListener<NewestOrdersBean>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                // A later page that fails or has no more orders keeps the rows shown; page steps
                // back so the next pull-up asks for it again.
                if (page > 1) {
                    page--;
                } else {
                    setLoadResult(STATE_NO_DATA);
                }
                orderListView.onRefreshComplete();
                refreshing = false;
            }

            @Override
            public void onSuccess(final NewestOrdersBean result) {
                setLoadResult(STATE_CONTENT);
                orderListView.onRefreshComplete();
                // A missing body or a missing list both empty the rows and show the empty text
                // through the existing adapter.
                if (result != null) {
                    if (result.getList() != null) {
                        refreshing = false;
                        if (page == 1) {
                            orders.clear();
                        }
                        orders.addAll(result.getList());
                        if (firstLoad) {
                            setupList();
                        }else{
                            adapter.notifyDataSetChanged();
                        }
                    }else {
                        if (orders != null && orders.size() > 0){
                            orders.clear();
                        }
                        setEmptyText("还没有人提交订单");
                        adapter.notifyDataSetChanged();
                        refreshing = false;
                    }

                } else {
                    if (orders != null && orders.size() > 0){
                        orders.clear();
                    }
                    setEmptyText("还没有人提交订单");
                    adapter.notifyDataSetChanged();
                    refreshing = false;
                }
            }
        });
        // A pull up increases page; a refresh resets it to 1.
        orderListRequest.request(ApiUrls.getUrl(String.format("designerapi/orderList?page=%s", page)));
    }

    // 刷新订单页面
    public void refreshOrders() {
        // Resets to page 1 and rebuilds the adapter on the response; the page-1 clear in onSuccess
        // replaces the old rows.
        refreshing = true;
        firstLoad = true;
        page = 1;
        loadOrderList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.designer_order_close_prompt:
                // Only hides the banner; nothing is stored.
                promptLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the empty text before any response arrives.
        setEmptyText("还没有人提交订单");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops event delivery; the refresh thread leaves its loop after its current sleep.
        destroyed = true;
    }

    @SuppressWarnings("unused")
    public void onEvent(EventBusModel.BaseEventRefreshOrder baseEventClass) {
        refreshOrders();
    }


    /**
     * Bound to the looper of the thread that creates the fragment, so messages from the refresh
     * thread update the adapter there.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace(System.out);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 每秒发送一次刷新消息，直到页面销毁
    final class NewestOrdersRefreshThread extends Thread {
        @Override
        public void run() {
            // Sends message 1 and sleeps one second, so the list redraws about once a second until
            // destroyed is set.
            while (!destroyed) {
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg);
                try {
                    Thread.sleep(1000);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
            }
        }
    }

    // 检查订单状态
    private ProtocolRequest<AcceptOrderResultBean> acceptRequest;
    /**
     * Asks the server about one order; the reply goes to a CheckOrderListener holding this
     * fragment and the id. Example: id 42 requests designerapi/checkOrder?order_id=42.
     */
    public void checkOrder(final String orderId){
        acceptRequest = new ProtocolRequest<>(getActivity(),AcceptOrderResultBean.class, new CheckOrderListener(this, orderId));
        acceptRequest.request(ApiUrls.getUrl(String.format("designerapi/checkOrder?order_id=%s",orderId)));
    }
}
