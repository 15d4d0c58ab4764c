/*
 * Shows the designer's own orders in a pull-to-refresh list, fetched page by page from
 * designerapi/myOrder for one order type ("1" unless the application or an event changes it).
 * loadOnce registers on the EventBus and sends the first request. Each successful response appends
 * to the shared orders list; while firstLoad is set, the response calls setupList, which binds the
 * adapter, installs the pull handlers and starts a thread that makes the handler redraw the list
 * every second. Push events store flags in PushPrefs and show a banner, other events reset paging
 * and reload, and onDestroy unregisters and ends the ticker loop.
 */
package com.talnono.designer_app.designer_fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.prefs.PushPrefs;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.R;
import com.talnono.designer_app.designer_BaseClass.MyOrderAdapter;
import com.talnono.designer_app.designer_bean.NewestOrdersBean;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.fragment.BaseProgressFragment;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.protocol.RequestListener;
import com.talnono.znm.rongyun.DataHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import de.greenrobot.event.EventBus;

public class Designer_MyOrderAllFragment extends BaseProgressFragment implements View.OnClickListener {

    private LinearLayout closePromptLayout;
    private TextView promptText;
    private RelativeLayout titleLayout;
    PullToRefreshListView orderListView;
    private ProtocolRequest<NewestOrdersBean> orderRequest;
    MyOrderAdapter adapter;
    /**
     * Backing list of the adapter, which is built over this same list, so loads and clears change
     * it in place and then only need notifyDataSetChanged.
     */
    List<NewestOrdersBean.NewestOrderAll> orders = new ArrayList<>();
    String currentDate;
    /**
     * Order ids from status pushes of order type "4"; refreshData deletes them from dataHelper's
     * store when it reloads type "1".
     */
    List<String> pendingOrderIds = new ArrayList<>();

    /**
     * While true, the next successful response goes through setupList, which builds a new adapter
     * over orders and clears the flag; every reset sets it again, so a reload re-creates the
     * adapter.
     */
    private boolean firstLoad = true;
    boolean refreshing = false;
    /**
     * Page requested next: a pull-up raises it, resets set it to 1, and a failed later page steps
     * it back.
     */
    int page = 1;
    /**
     * Order type sent as the type query parameter; initViews also uses it to pick which banner
     * flag to check.
     */
    String orderType = "1";
    private String orderId;
    /**
     * Set in onDestroy and polled by the refresh thread to end its loop.
     */
    private boolean destroyed = false;
    DataHelper dataHelper;
    boolean hasPendingOrders = false;

    /**
     * Created with the fragment and started from setupList; a Thread may be started only once, so
     * later setupList calls throw inside that try and the running thread carries on.
     */
    private DesignerOrderRefreshThread refreshThread = new DesignerOrderRefreshThread();

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected void reloadData() {
        // Starts over from page 1 with an empty list; firstLoad makes the response rebuild the
        // adapter through setupList.
        if (orders != null && orders.size() > 0){
            orders.clear();
        }
        page = 1;
        firstLoad = true;
        loadOrders(page, orderType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_designer__my_order_all;
    }

    @Override
    protected void initViews() {
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.ishow_title);
        closePromptLayout = (LinearLayout) rootView.findViewById(R.id.designer_order_close_prompt);
        closePromptLayout.setOnClickListener(this);
        promptText = (TextView)rootView.findViewById(R.id.designer_order_prompt);
        promptText = (TextView)rootView.findViewById(R.id.designer_order_prompt);

        ZnmApplication.getInstance();

        orderListView = (PullToRefreshListView)rootView.findViewById(R.id.Designer_OrderPullRefreshListView);
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);    // 设置可以"双向刷新"
        orderListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
        orderListView.getLoadingLayoutProxy(false, true).setReleaseLabel("正在加载数据请稍后......");
        dataHelper = new DataHelper(getActivity());

        // Restores the banner after a restart: push type "12" means a new order, and the flag for
        // the current order type decides visibility; "13" means a user acted on an order. With no
        // stored push type the banner keeps its layout visibility.
        String pushType = PushPrefs.getString(getActivity(), "key_push_type_order");
        if (!TextUtils.isEmpty(pushType)) {
            if (pushType.equals("12")) {
                if (orderType.equals("1")) {
                    if (PushPrefs.getBoolean(getActivity(), "key_push_route_order")) {
                        promptText.setText("你有新的路线订单，请切换查看!");
                        titleLayout.setVisibility(View.VISIBLE);
                    }else {
                        titleLayout.setVisibility(View.GONE);
                    }
                }else if (orderType.equals("2")){
                    if (PushPrefs.getBoolean(getActivity(), "key_push_tel_order")) {
                        promptText.setText("你有新的电话服务订单，请切换查看!");
                        titleLayout.setVisibility(View.VISIBLE);
                    }else {
                        titleLayout.setVisibility(View.GONE);
                    }
                }else if (orderType.equals("3")){
                    if (PushPrefs.getBoolean(getActivity(), "key_push_door_order")) {
                        promptText.setText("你有新的上门服务订单，请切换查看!");
                        titleLayout.setVisibility(View.VISIBLE);
                    }else {
                        titleLayout.setVisibility(View.GONE);
                    }
                }
            }else if (pushType.equals("13")){
                if (PushPrefs.getBoolean(getActivity(), "key_push_status_order")) {
                    promptText.setText("用户操作了订单，请查看!");
                    titleLayout.setVisibility(View.VISIBLE);
                }else {
                    titleLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void setupList() {
        currentDate = DateTimeUtils.formatDate(new Date(), "yyyy-MM-dd");
        // The first pass binds a new adapter over orders and later passes only redraw; both end
        // any running pull animation.
        if (firstLoad) {
            orderListView.setShowIndicator(false);
            firstLoad = false;
            adapter = new MyOrderAdapter(getActivity(), orders, dataHelper);
            orderListView.setAdapter(adapter);
            orderListView.onRefreshComplete();
            adapter.notifyDataSetChanged();
        }else {
            adapter.notifyDataSetChanged();
            orderListView.onRefreshComplete();
        }

        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pulling down clears the list and reloads page 1; pulling up appends the next
                // page to the rows already shown.
                refreshing = true;
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    page++;
                } else {
                    orders.clear();
                    firstLoad = true;
                    page = 1;
                }
                loadOrders(page, orderType);
            }
        });

        // Only the first start succeeds; a repeat throws IllegalThreadStateException, which is
        // printed here.
        try {
            refreshThread.start();
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }

        // Showing the list counts as seeing the notice, so the flags are cleared and the banner
        // hidden.
        hidePrompt();
    }

    @Override
    protected void loadOnce() {
        // Runs only while loadState is LS_NONE and then sets LS_LOADING, so a repeated call
        // neither registers twice nor sends a second first request.
        if (loadState == LOAD_STATE.LS_NONE) {
            loadState = LOAD_STATE.LS_LOADING;
            EventBus.getDefault().register(this);
            // An order type stored on the application replaces the default "1".
            if (!TextUtils.isEmpty(ZnmApplication.currentOrderType)) {
                orderType = ZnmApplication.currentOrderType;
            }
            loadOrders(page, orderType);
        }
    }

    /**
     * Sends one request for the given page and type; the listener appends rows rather than
     * replacing them, so callers wanting a fresh list clear it and set page to 1 first. onFailure
     * tests the requested page (the parameter) but steps back the field. Example: page 2 and type
     * "3" request designerapi/myOrder?page=2&type=3.
     */
    public void loadOrders(int page, String orderType) {
                orderRequest = new ProtocolRequest<NewestOrdersBean>(getActivity(), NewestOrdersBean.class, new RequestListener<NewestOrdersBean>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                // A later page that fails or has no more orders keeps the rows shown; page steps
                // back so the next pull-up asks for it again.
                if (page > 1) {
                    Designer_MyOrderAllFragment.this.page--;
                } else {
                    setLoadResult(STATE_NO_DATA);
                }
                orderListView.onRefreshComplete();
                refreshing = false;
            }
            @Override
            public void onSuccess(NewestOrdersBean result) {
                // Any response counts as content; a null list then leads to the empty text below.
                setLoadResult(STATE_CONTENT);
                orderListView.onRefreshComplete();
                if (result.getList() != null){
                    refreshing = false;
                    // Appends; for page 1 the caller has already emptied the list.
                    orders.addAll(result.getList());
                    if (firstLoad){
                        setupList();
                    }else {
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    if (orders != null && orders.size() > 0){
                        orders.clear();
                    }
                    setEmptyText("你的订单列表为空");
                    // On a first response with no list, setupList() creates the adapter.
                    if (firstLoad){
                        setupList();
                    }else {
                        adapter.notifyDataSetChanged();
                    }
                    refreshing = false;
                }
            }
        });
        orderRequest.request(ApiUrls.getUrl(String.format("designerapi/myOrder?page=%s&type=%s", page, orderType)));
    }

    /**
     * The four flags are cleared only when a push type was stored; the push type itself stays, so
     * initViews still reads it but finds its flag false and hides the banner.
     */
    public void hidePrompt(){
        if (!TextUtils.isEmpty(PushPrefs.getString(getActivity(), "key_push_type_order"))){
            PushPrefs.putBoolean(getActivity(), "key_push_route_order", false);
            PushPrefs.putBoolean(getActivity(), "key_push_tel_order", false);
            PushPrefs.putBoolean(getActivity(), "key_push_door_order", false);
            PushPrefs.putBoolean(getActivity(), "key_push_status_order", false);
        }
        titleLayout.setVisibility(View.GONE);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.designer_order_close_prompt:
                hidePrompt();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Stops event delivery; the refresh thread leaves its loop after its current one-second
        // sleep.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        destroyed = true;
    }

    @SuppressWarnings("unused")
    public void onEvent(EventBusModel.BaseEventNewOrderClass baseEventClass){
        // A new-order event reloads the current type from page 1 when it carries an order id.
        if (!TextUtils.isEmpty(baseEventClass.getOrder_id())){
            refreshData(orderType);
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(EventBusModel.BaseEventOrderClass baseEventClass){
        // Switches the active type and reloads it from page 1.
        if (!TextUtils.isEmpty(baseEventClass.getOrder_type())) {
            orderType = baseEventClass.getOrder_type();
            refreshData(orderType);
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(EventBusModel.BaseEventRefreshAdapter baseEventClass){
        if (!TextUtils.isEmpty(baseEventClass.getOrder_type())) {
            firstLoad = true;
            refreshing = true;
            page = 1;
            // Loads the type from the event without storing it in orderType, clearing the list
            // first.
            orders.clear();
            loadOrders(page, baseEventClass.getOrder_type());
            hidePrompt();
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(EventBusModel.BasePushMyOrder baseEventClass){
        // Deletes the pushed order id with a short-lived DataHelper that is closed straight after,
        // then reloads page 1 for the pushed order's type without changing orderType.
        DataHelper dataHelper = new DataHelper(getActivity());
        dataHelper.deleteOrder(baseEventClass.getPushbean().getOrder_id());
        dataHelper.close();

        orders.clear();
        firstLoad = true;
        page = 1;
        loadOrders(page, baseEventClass.getPushbean().getOrder_type());
    }

    @SuppressWarnings("unused")
    public void onEvent(EventBusModel.BasePushOederId baseEventClass) {
        // Records an incoming push: type "12" stores the push type and sets the flag and text for
        // order type 1, 2 or 3; type "13" keeps the order id, raises the status flag and adds the
        // id through dataHelper, and order type "4" also queues it in pendingOrderIds. Any
        // non-null event shows the banner, even when no text was set.
        if (baseEventClass != null) {
            if (baseEventClass.getMpushtype().equals("12")) {
                PushPrefs.putString(getActivity(), "key_push_type_order", "12");

                if (baseEventClass.getMordertype().equals("1")) {
                    promptText.setText("你有新的路线订单，请切换查看!");
                    PushPrefs.putBoolean(getActivity(), "key_push_route_order", true);
                }else if (baseEventClass.getMordertype().equals("2")){
                    promptText.setText("你有新的电话服务订单，请切换查看!");
                    PushPrefs.putBoolean(getActivity(), "key_push_tel_order", true);
                }else if (baseEventClass.getMordertype().equals("3")){
                    promptText.setText("你有新的上门服务订单，请切换查看!");
                    PushPrefs.putBoolean(getActivity(), "key_push_door_order", true);
                }
            }else if (baseEventClass.getMpushtype().equals("13")){
                orderId = baseEventClass.getMorderId();
                PushPrefs.putString(getActivity(), "key_push_type_order", "13");
                promptText.setText("用户操作了订单，请查看!");
                PushPrefs.putBoolean(getActivity(), "key_push_status_order", true);
                dataHelper.insertOrderId(baseEventClass.getMorderId());
                if (baseEventClass.getMordertype().equals("4")){
                    hasPendingOrders = true;
                    pendingOrderIds.add(orderId);
                }
            }
            titleLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Deletes the queued ids only when reloading type "1", then reloads page 1 and hides the
     * banner. Example: two ids queued and type "2" requested deletes nothing.
     */
    private void refreshData(String orderType){
        Log.i("out", "请求更换数据" + orderType);
        if (orderType.equals("1") && hasPendingOrders){
            for (int i = 0;i < pendingOrderIds.size();i++) {
                dataHelper.deleteOrder(pendingOrderIds.get(i));
            }
        }

        if (orders != null && orders.size() > 0){
            orders.clear();
        }
        refreshing = true;
        firstLoad = true;
        page = 1;
        loadOrders(page, orderType);
        hidePrompt();
    }


    @SuppressWarnings("unused")
    public void onEvent(EventBusModel.RefreshDesignerMyOrder baseEventClass) {
        // Reloads type "1" through refreshData; the orderType field is not changed.
        refreshData("1");
    }

    /**
     * Bound to the looper of the thread that creates the fragment, so messages from the refresh
     * thread run the adapter update there; message 1 redraws the list.
     */
    private Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what){
                case 1:
                    try {
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace(System.out);
                    }
                    break;
                default:break;
            }
        }
    };

    // 每秒发送一次刷新消息，直到页面销毁
    final class DesignerOrderRefreshThread extends Thread{
        @Override
        public void run() {
            // Sends message 1 and sleeps one second, so the list redraws about once a second until
            // destroyed is set; an interrupt only cuts the current sleep short.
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
}
