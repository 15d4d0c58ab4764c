/*
 * Searches the designer's orders by keyword and pages the results into a pull-to-refresh list. A
 * background thread can also tick once a second to recompute each order's remaining delivery time.
 * A search resets pageIndex and calls loadOrders. Results are appended to orders: the first
 * successful result builds the MyOrderAdapter through handleMsg, and later ones only notify it.
 * The ticker runs only when the intent's "type" extra is "1": RefreshThread posts to
 * refreshHandler, which rewrites each order's time fields and advances currentDate, until
 * onDestroy sets stopped and interrupts it.
 */
package com.talnono.designer_app.designer_activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.R;
import com.talnono.designer_app.designer_BaseClass.MyOrderAdapter;
import com.talnono.designer_app.designer_bean.NewestOrdersBean;
import com.talnono.designer_app.util.DesignerUtils;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.rongyun.DataHelper;
import com.talnono.znm.util.DateUtilsl;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.widget.ProgressDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的订单搜索
 */

public class SearchOrderActivity extends BaseActivity implements View.OnClickListener {
    private EditText searchEdit;
    private TextView backButton;
    private String keyword;
    private MyOrderAdapter orderAdapter;
    private TextView defaultContentView;
    private PullToRefreshListView refreshListView;
    /**
     * One list is shared by the adapter, the loader and the timer handler; new searches clear it
     * rather than replace it, so the adapter keeps a valid reference.
     */
    private List<NewestOrdersBean.NewestOrderAll> orders = new ArrayList<>();
    /**
     * Stays true until the first successful result, which is when the adapter is created; until
     * then orderAdapter is null.
     */
    private boolean firstLoad = true;
    private int pageIndex = 1;
    private static final int WHAT_REFRESH = 1;
    private LinearLayout emptyLayout;
    private ProtocolRequest<NewestOrdersBean> orderProtocol;

    /**
     * Loop flag that RefreshThread reads on its own thread; it is set true when polling is not
     * wanted or the activity is destroyed.
     */
    private boolean stopped = false;
    private RefreshThread pollThread = new RefreshThread();
    /**
     * Clock value the timer computes against; initActivity sets it, and each tick that finds
     * orders passes it through DesignerUtils.nextDate.
     */
    private String currentDate;
    private DataHelper dataHelper;
    /**
     * getViews replaces this with the intent's "type" extra; it is sent as the type query
     * parameter and decides in initData whether the timer runs.
     */
    private String orderType = "1";
    private RelativeLayout headerLayout;

    public void loadOrders(int page, String msg) {
        ProgressDialog.show(this);
        orderProtocol = new ProtocolRequest<NewestOrdersBean>(this, NewestOrdersBean.class, new BaseHttpQuery.OnQueryFinishListener() {
            // Each result is appended to orders. If no adapter exists yet, handleMsg with
            // WHAT_REFRESH creates and attaches it; otherwise the adapter is only notified and the
            // pull is marked complete.
            public void handleResult(NewestOrdersBean bean) {
                ProgressDialog.hideMe();
                ArrayList<NewestOrdersBean.NewestOrderAll> data = bean.data;
                orders.addAll(data);
                if (firstLoad) {
                    Message msg = new Message();
                    msg.what = WHAT_REFRESH;
                    handleMsg(msg);
                    firstLoad = false;
                } else {
                    orderAdapter.notifyDataSetChanged();
                    refreshListView.onRefreshComplete();
                }
                refreshListView.setFocusable(true);
                refreshListView.setFocusableInTouchMode(true);
            }

            @Override
            public void onError(int i, String s) {
                ProgressDialog.hideMe();
                // Undoes the page step of the failed request; a first search that fails leaves
                // pageIndex at 0, so the next pull-up asks for page 1 again.
                pageIndex--;
                // Error code 0 with rows already shown is reported as the end of the results; with
                // no rows, the empty layout is shown instead.
                if (i == 0 && orders.size() > 0) {
                    ToastUtil.show(SearchOrderActivity.this, "没有更多数据了");
                } else if (orders.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                refreshListView.onRefreshComplete();
            }

            @Override
            public void onFinish(BaseBean result) {
                handleResult((NewestOrdersBean) result);
            }
        });
        // Page 2, keyword "abc" and type "1", for example, request
        // "designerapi/myOrder?page=2&key=abc&type=1" through ServerConfig.urlWithSuffix.
        orderProtocol.request(ServerConfig.urlWithSuffix(String.format("designerapi/myOrder?page=%s&key=%s&type=%s", page + "", msg, orderType)));
    }

    /**
     * Starts a fresh search from page 1: it hides the empty layout and issues the request, then
     * clears any rows from an earlier search and notifies the adapter.
     */
    protected void searchOrders(String msg) {
        emptyLayout.setVisibility(View.GONE);
        pageIndex = 1;
        loadOrders(pageIndex, msg);
        // An adapter exists only once rows have been loaded, so the notify is guarded by the size
        // check.
        if (orders.size() > 0) {
            orders.clear();
            orderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_designer_search_order;
    }

    @Override
    protected void getViews() {
        orderType = getIntent().getStringExtra("type");
        dataHelper = new DataHelper(this);

        refreshListView = (PullToRefreshListView) findViewById(R.id.Designer_OrderPullRefreshListView);
        // 隐藏刷新状态
        refreshListView.setShowIndicator(false);

        backButton = (TextView) findViewById(R.id.tv_Cancel);
        searchEdit = (EditText) findViewById(R.id.search_content_edit);
        emptyLayout = (LinearLayout) findViewById(R.id.defalt_not_data);
        defaultContentView = (TextView) findViewById(R.id.default_content);
        backButton.setOnClickListener(this);
        ZnmApplication.applyFont(backButton);
        ZnmApplication.applyFont(searchEdit);
        ZnmApplication.applyFont(defaultContentView);
        // 设置刷新模式
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Blank input only shows a hint; in both cases the keyboard is hidden and
                    // false is returned.
                    if (!TextUtils.isEmpty(searchEdit.getText())) {
                        keyword = v.getText().toString();
                        searchOrders(keyword);
                        //隐藏输入法
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } else {
                        ToastUtil.show(SearchOrderActivity.this, "请输入要搜索的内容^-^");
                    }
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == WHAT_REFRESH) {
            // Builds a new adapter over the shared orders list each time a WHAT_REFRESH reaches
            // handleMsg, whether from the first load or through messageHandler.
            orderAdapter = new MyOrderAdapter(SearchOrderActivity.this, orders, dataHelper);
            refreshListView.setAdapter(orderAdapter);
            refreshListView.onRefreshComplete();
            orderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initActivity() {
        currentDate = DateUtilsl.DesignerDatetoStr(new Date());
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up only, since the mode is PULL_FROM_END; it requests the next page for the
                // last searched keyword.
                pageIndex++;
                loadOrders(pageIndex, keyword);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Expects the launching intent to carry the "type" extra, which getViews copied into
        // orderType.
        if (orderType.equals("1")) {
            stopped = false;
            pollThread.start();
        } else {
            stopped = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_Cancel:
                //隐藏输入法
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting stopped ends the loop at its next check, and the interrupt cuts short the
        // one-second sleep.
        stopped = true;
        pollThread.interrupt();
    }

    private class RefreshThread extends Thread {
        @Override
        public void run() {
            // Sends one WHAT_REFRESH per second to refreshHandler, so the time fields are updated
            // on the thread that owns that handler rather than on this worker.
            while (!stopped) {
                Message msg = Message.obtain();
                msg.what = WHAT_REFRESH;
                refreshHandler.sendMessage(msg);
                try {
                    Thread.sleep(1000L);//间隔1秒
                } catch (InterruptedException e) {
                    // An interrupt from onDestroy lands here; the loop then exits because stopped
                    // was already set.
                    e.printStackTrace();
                }
            }
        }
    }

    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_REFRESH) {
                // Nothing is done until orders exist, which also means the first load has created
                // orderAdapter.
                if (orders.size() > 0) {
                    for (int i = 0; i < orders.size(); i++) {
                        if (!TextUtils.isEmpty(orders.get(i).last_consign_time)) {
                            String consignTime = DateUtilsl.DateToString(orders.get(i).last_consign_time);
                            String remainTime = DesignerUtils.getRemainTime(currentDate, consignTime);
                            String timeUnit = DesignerUtils.remainHourUnit;
                            // A remaining time of "0" is replaced by an overdue notice; the unit
                            // from DesignerUtils.remainHourUnit is stored next to it.
                            if (remainTime.equals("0")) {
                                remainTime = "已超过交付时间!";
                            }
                            orders.get(i).raminTime = remainTime;
                            orders.get(i).raminhour = timeUnit;
                        }
                    }
                    // Moves the shared clock forward once per tick, after every order has been
                    // computed against the same currentDate.
                    currentDate = DesignerUtils.nextDate(currentDate);
                    orderAdapter.notifyDataSetChanged();
                }

            }
        }
    };
    /**
     * Passes every message it receives to handleMsg.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleMsg(msg);
        }
    };
}
