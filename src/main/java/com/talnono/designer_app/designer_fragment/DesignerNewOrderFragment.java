/*
 * Lists a designer's new orders with pull-to-refresh, a per-order reward countdown and an accept
 * button. loadData subscribes to EventBus and builds two requests. orderRequest clears and refills
 * the shared orders list. acceptRequest accepts the order whose id is held in selectedOrderId.
 * requestOrders reissues orderRequest and is called from pull-to-refresh, the refresh event and
 * both accept outcomes. onDataReady either builds the adapter over orders or shows the empty view.
 * A handler loop started in onResume and stopped in onPause calls updateCountdown once a second.
 * Each call advances each order's elapsed seconds and clears its reward text when the limit is
 * reached.
 */
package com.talnono.designer_app.designer_fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.R;
import com.talnono.designer_app.designer_bean.DesignerNewOrderBean;
import com.talnono.designer_app.temp.DesingnerOrderDetailedActivity;
import com.talnono.designer_app.util.DesignerUtils;
import com.talnono.znm.activity.DesignerDetailActivity;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.fragment.BaseProgressFragmentTemp;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.DateUtilsl;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.CommonDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DesignerNewOrderFragment extends BaseProgressFragmentTemp {

    /**
     * Created in loadData. Until then requestOrders does nothing, so refresh events that arrive
     * earlier load nothing.
     */
    private ProtocolRequest<DesignerNewOrderBean> orderRequest;

    /**
     * Built once in loadData and reused for every accept. Its success path opens the detail page
     * for selectedOrderId as it stands when the response arrives.
     */
    private ProtocolRequest<BaseProtocolBean> acceptRequest;

    private LinearLayout hintLayout;

    private LinearLayout closeView;

    private PullToRefreshListView refreshListView;

    /**
     * Created the first time onDataReady finds orders non-empty. Later calls only notify it. This
     * works because it holds the same orders list object, which onSuccess clears and refills
     * instead of replacing.
     */
    private CommonAdapter<DesignerNewOrderBean.DesignerNewOrderInfoBean> orderAdapter;

    private ViewStub emptyViewStub2;

    /**
     * Inflated from emptyViewStub2 on first use. A ViewStub can inflate only once, so later calls
     * reuse this reference and just make it visible.
     */
    private View emptyView;

    /**
     * Shared by onSuccess, which clears and refills it, by updateCountdown, which walks it and
     * changes its beans, and by the adapter. It is never reassigned.
     */
    private List<DesignerNewOrderBean.DesignerNewOrderInfoBean> orders = new ArrayList<>();

    private final String logTag = "out";

    /** 按钮最小点击间隔时间 */
    public static final int CLICK_INTERVAL_MS = 500;

    /** 最后一次点击的时间 */
    private long lastClickTime = 0;

    private String warningText;

    private TextView hintText;

    /**
     * Set by the item click before the confirm dialog appears, then read by the dialog's OK action
     * and by acceptRequest's success. A click on another item in between changes which order both
     * use.
     */
    private String selectedOrderId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_designer_new_order;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so updateCountdown stops running after destroy. Unregistering
        // pairs with registerSticky in loadData.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called through EventBus for RefreShDesignerNewOrderData and reloads the list.
     */
    public void onEvent(EventBusModel.RefreShDesignerNewOrderData bean) {
        requestOrders();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1 drives the countdown. Passing true makes each tick schedule the next
            // one.
            if (msg.what == 1) {
                updateCountdown(true);
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Removing pending message 1 stops the chain that began in onResume while the fragment is
        // paused.
        handler.removeMessages(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(logTag, "执行onResume");
        // Starts the one-second countdown loop. onPause stops it, so only one chain runs at a
        // time.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    /** 按秒推进各订单的计时，到达奖励时限后清空奖励文案 */
    public synchronized void updateCountdown(boolean isNext) {
        // Does nothing to the orders when the list is empty, but the next tick is still scheduled,
        // so the once-a-second loop keeps running until the orders arrive.
        if (orders.size() > 0) {
            // between_time counts elapsed seconds for each order and is raised by one per tick.
            for (DesignerNewOrderBean.DesignerNewOrderInfoBean bean : orders) {
                if (!TextUtils.isEmpty(bean.create_time) && !TextUtils.isEmpty(bean.server_time)) {
                    // create_time, server_time and award_time must be numeric strings. A
                    // non-numeric value throws NumberFormatException here. An empty award_time
                    // is treated as no award.
                    long createTime = Long.parseLong(bean.create_time);
                    long serverTime = Long.parseLong(bean.server_time);
                    // award_time is read as minutes and turned into seconds to match between_time.
                    // For example, "5" gives 300.
                    long award = TextUtils.isEmpty(bean.award_time) ? 0
                            : Long.parseLong(bean.award_time) * 60;
                    // Example with award 300. A between_time of 0 or less is first set from
                    // computeBetweenTime. At 120, 300 - 120 > 0, so it becomes 121. At exactly 300
                    // the reward text is cleared and the list refreshed at once. Above 300, for
                    // example a computed 400, the text is cleared without a refresh. With no
                    // award_time the award is 0, so any positive between_time takes that last
                    // branch. A between_time still 0 after computing is computed again on the next
                    // tick and is never incremented.
                    if (bean.between_time <= 0) {
                        bean.between_time = DesignerUtils.computeBetweenTime
                                (createTime, serverTime);
                    } else if ((award - bean.between_time) > 0) {
                        bean.between_time ++;
                    } else if (award == bean.between_time) {
                        bean.award_text = "";
                        if (orderAdapter != null) {
                            orderAdapter.notifyDataSetChanged();
                        }
                        handler.sendEmptyMessage(0);
                    } else {
                        bean.award_text = "";
                    }
                }
            }
        }
        // onDataReady passes false. Its pass updates the beans once without starting a second
        // chain next to the one started in onResume.
        if (isNext) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    @Override
    protected void initViews() {
        hintText = (TextView) contentView.findViewById(R.id.new_order_hint_tv);
        hintLayout = (LinearLayout) contentView.findViewById(R.id.new_order_hint_layout);
        closeView = (LinearLayout) contentView.findViewById(R.id.new_order_close_iv);
        refreshListView = (PullToRefreshListView) contentView.findViewById(R.id
                .designer_new_order_list);
        emptyViewStub2 = (ViewStub) contentView.findViewById(R.id.empty_view_stub2);
        refreshListView.setShowIndicator(false);
        // The list can only be pulled from the top, and the indicator is hidden.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    protected void loadData() {
        // The check stops a repeated loadData from registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
        setRetryEnabled(true);
        boolean isFromMessage = false;
        if (getActivity() != null) {
            isFromMessage = getActivity().getIntent().getBooleanExtra("isFromMsg", false);
        }
        // When the activity was opened with the isFromMsg extra set to true, the progress bar is
        // hidden.
        if (isFromMessage) {
            hideProgressBar();
        }
        setEmptyTip(getString(R.string.no_order_refresh));
        orderRequest = new ProtocolRequest<>(getActivity(), DesignerNewOrderBean.class,
                new BaseHttpQuery.OnQueryFinishListener() {
            public void onSuccess(DesignerNewOrderBean responseInfo) {
                if (refreshListView != null) {
                    refreshListView.onRefreshComplete();
                }
                // The list is emptied on every response, so a code other than 1, null data or
                // empty data leaves no orders.
                orders.clear();
                if (responseInfo != null && responseInfo.code == 1 && responseInfo.data != null
                        && responseInfo.data.size() > 0) {
                    orders.addAll(responseInfo.data);
                    LogUtil.i(logTag, "数据请求完成:" + orders.size());
                } else {
                    LogUtil.i(logTag, "数据请求完成显示猫头");
                    // The adapter is notified here only when the list ended up empty, so stale
                    // rows disappear.
                    if (orderAdapter != null) {
                        orderAdapter.notifyDataSetChanged();
                    }
                }
                // The same state is sent whether or not orders came back. onDataReady tells the
                // two cases apart by checking whether orders is empty.
                sendState(STATE_CONTENT);
            }

            @Override
            public void onFinish(BaseBean responseInfo) {
                onSuccess((DesignerNewOrderBean) responseInfo);
            }

            @Override
            public void onError(int errCode, String info) {
                // Error code 0 is reported as content. Any other code becomes the network-error
                // state.
                if (errCode == 0) {
                    sendState(STATE_CONTENT);
                } else {
                    sendState(STATE_NETWORK_ERROR);
                }
                LogUtil.i(logTag, "定制师最新订单请求失败: errCode:" + errCode + "  errMsg:" + info);
            }
        });
        orderRequest.request(ServerConfig.urlWithSuffix(ServerConfig.DESIGNER_NEW_ORDER));
        acceptRequest = new ProtocolRequest<>(getActivity(), BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener() {
            public void onSuccess(BaseProtocolBean responseInfo) {
                // Only code 1 counts as accepted. Any other code is ignored with no message.
                if (responseInfo.code == 1) {
                    LogUtil.i(logTag, "成功:" + responseInfo.msg);
                    // Opens the accepted order's detail page, reloads this list and posts
                    // RefreshDesignerMyOrder for its subscribers.
                    DesingnerOrderDetailedActivity.Companion.start(getActivity(), selectedOrderId);
                    requestOrders();
                    EventBus.getDefault().post(new EventBusModel.RefreshDesignerMyOrder());
                }
            }

            @Override
            public void onFinish(BaseBean responseInfo) {
                onSuccess((BaseProtocolBean) responseInfo);
            }

            @Override
            public void onError(int errCode, String info) {
                // The server's error text is shown in a dialog. OK and Cancel both reload the
                // list, so it reflects the order's current state.
                CommonDialog commonDialog = new CommonDialog(getActivity(), null, info);
                commonDialog.show();
                commonDialog.setOkButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestOrders();
                    }
                });
                commonDialog.setCancelButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestOrders();
                    }
                });
            }
        });
    }

    public void requestOrders() {
        if (orderRequest != null) {
            LogUtil.i(logTag, "刷新定制师请求");
            orderRequest.request(ServerConfig.urlWithSuffix(ServerConfig.DESIGNER_NEW_ORDER));
        }
    }

    @Override
    protected void onDataReady() {
        warningText = PreferencesUtils.getString("receiveOrderWarning");
        // The flag defaults to true and is cleared only after a non-empty warning is shown. So the
        // hint appears at most once, and if the stored text is empty it waits until text exists.
        if (PreferencesUtils.getBoolean("showReceiveOrderWarning", true)) {
            if (!TextUtils.isEmpty(warningText)) {
                hintText.setText(warningText);
                hintLayout.setVisibility(View.VISIBLE);
                PreferencesUtils.putBoolean("showReceiveOrderWarning", false);
            }
        }
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only hides the hint on this screen. The flag was already cleared when it
                // was shown.
                hintLayout.setVisibility(View.GONE);
            }
        });
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestOrders();
            }
        });
        if (!ListUtils.isEmpty(orders)) {
            if (orderAdapter != null) {
                orderAdapter.notifyDataSetChanged();
            } else {
                orderAdapter = new CommonAdapter<DesignerNewOrderBean.DesignerNewOrderInfoBean>(getActivity(), orders,
                        R.layout.fragment_designer_new_order_item) {
                    @Override
                    public void convert(ViewHolder helper, DesignerNewOrderBean.DesignerNewOrderInfoBean item) {
                        bindItem(helper, item);
                    }

                    public void bindItem(ViewHolder holder, final DesignerNewOrderBean.DesignerNewOrderInfoBean info) {
                        // The first row gets 10dp above and below; the other rows get 10dp below
                        // only. This gives an even 10dp gap at the top and between rows.
                        if (holder.getPosition() == 0) {
                            holder.getConvertView().setPadding(0, AndroidPlatformUtil.dpToPx(10), 0, AndroidPlatformUtil.dpToPx(10));
                        } else {
                            holder.getConvertView().setPadding(0, 0, 0, AndroidPlatformUtil.dpToPx(10));
                        }
                        holder.setText(R.id.order_id, "订单号" + info.order_no, true);
                        holder.setText(R.id.designer_new_order_item_city, info
                                .order_title, true);
                        holder.setText(R.id.designer_new_order_item_staer_date, "出行日期：" +
                                DateUtilsl.getBetweenDateString(info.start_date,
                                        info.end_date), true);
                        holder.setText(R.id.designer_new_order_item_order_date, "下单时间: " +
                                DateUtilsl.getDateToString4(info.create_time), true);
                        holder.setText(R.id.designer_new_order_item_money, info
                                .estimate_income, true);
                        if (!TextUtils.isEmpty(info.invite_text)) {
                            holder.setLayoutVisible(R.id.designer_new_order_invite_layout, true);
                            holder.setText(R.id.designer_new_order_invite_title, info
                                    .invite_text, true);
                        } else {
                            holder.setLayoutVisible(R.id.designer_new_order_invite_layout, false);
                        }
                        // The reward block follows award_text, which updateCountdown clears once
                        // the limit is reached. That removes the block on the next bind.
                        if (!TextUtils.isEmpty(info.award_text)) {
                            holder.setLayoutVisible(R.id.designer_new_order_award_layout, true);
                            holder.setText(R.id.designer_new_order_award_title, info
                                    .award_text, true);
                        } else {
                            holder.setLayoutVisible(R.id.designer_new_order_award_layout, false);
                        }
                        holder.setOnClickListener(R.id.designer_new_order_item_submit, new View
                                .OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                long currentTime = Calendar.getInstance().getTimeInMillis();
                                // Clicks within 500 ms of the last accepted click are ignored, and
                                // only an accepted click updates lastClickTime. For example, with
                                // clicks at 1000, 1300 and 1600 ms, 1300 is dropped (300 ≤ 500)
                                // and 1600 is accepted (600 > 500).
                                if (currentTime - lastClickTime > CLICK_INTERVAL_MS) {
                                    lastClickTime = currentTime;
                                    selectedOrderId = info.order_id;
                                    // An order with an empty id gets no confirm dialog and cannot
                                    // be accepted.
                                    if (!TextUtils.isEmpty(selectedOrderId)) {
                                        CommonDialog commonDialog = new CommonDialog
                                                (getActivity(), null, "请确认订单目的地在你可服务范围内");
                                        commonDialog.show();
                                        commonDialog.setOkButtonClickListener(new View
                                                .OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Uses the field selectedOrderId as it stands when
                                                // OK is pressed, not info.order_id. The id is
                                                // inserted into the query unencoded.
                                                acceptRequest.request(ServerConfig.urlWithSuffix(String
                                                        .format("designerapi/acceptOrder?order_id=%s", selectedOrderId)));
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }
                };
                // The adapter is attached only when it is first created. Later data reaches it
                // through notifyDataSetChanged on the shared list.
                refreshListView.setAdapter(orderAdapter);
            }
            // Runs one countdown pass at once so times and reward text are current, without
            // scheduling another tick.
            updateCountdown(false);
        } else {
            showEmptyView();
        }
    }

    public void showEmptyView() {
        if (emptyView == null) {
            // Inflates the stub only the first time; later calls make the existing view visible
            // again.
            emptyView = emptyViewStub2.inflate();
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        TextView toRecommend = (TextView) emptyView.findViewById(R.id.designer_my_order_service);
        // The button background and click listener are set again on each call, which replaces the
        // earlier listener.
        ViewBgUtils.setShapeBg(toRecommend, 0, getResources()
                        .getColor(R.color.white),
                getResources()
                        .getColor(R.color.x1), AndroidPlatformUtil.dpToPx(1),
                AndroidPlatformUtil.dpToPx(6));
        toRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the signed-in user's own designer detail page. Nothing happens when no
                // user id is stored.
                if (!TextUtils.isEmpty(UserManager.getInstance(
                        getActivity())
                        .getUserId
                                ())) {
                    String userId = UserManager.getInstance(
                            getActivity())
                            .getUserId();
                    DesignerDetailActivity.enter(getActivity(),
                            userId, true, true);
                }
            }
        });
        if (refreshListView != null) {
            // Registers the view as the pull-to-refresh list's empty view, so the list shows it
            // when it has no rows.
            refreshListView.setEmptyView(emptyView);
        }
    }

}
