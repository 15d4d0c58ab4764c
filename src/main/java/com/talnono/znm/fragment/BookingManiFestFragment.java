/*
 * Shows a route's booked goods as a pull-to-refresh list, lets the user check items, totals their
 * count and price, and submits a booking or a pricing request. loadData fetches the goods list.
 * The response is kept twice: once in routeList for display and once as a separate Gson copy in
 * routeListCopy. selectRoute flattens the chosen route into displayGoods, with section header
 * rows, and hands both display lists to RouteGoodsAdapter. Checking, totals and the bottom bar all
 * read the same displayGoods beans, so selectRoute must run before they show anything. A submit
 * click sorts the checked pending items by booking status and edited count, builds a JSON array of
 * the changed ones, and then either opens the reservation form or goes through a confirmation
 * dialog. EventBus events can switch routes, force a refresh or drop cached data on logout.
 */
package com.talnono.znm.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.R;
import com.talnono.znm.activity.FillInReserveInfoActivity;
import com.talnono.znm.activity.ReserveOrderDetailActivity;
import com.talnono.znm.adapter.RouteGoodsAdapter;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.GoodsBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.CommodityDetailEnter;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CommonDialog;
import com.talnono.znm.view.PayAndPricingDialog;
import com.talnono.znm.widget.ProgressDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingManiFestFragment extends BaseProgressFragmentTemp implements View.OnClickListener {

    private PullToRefreshListView goodsListView;
    /**
     * 全部预订列表显示数据
     */
    private ArrayList<GoodsBean.RouteGoodsBean> displayGoods = new ArrayList<>();
    /**
     * Parallel to displayGoods but filled from routeListCopy, so it holds separate bean objects in
     * the same row order, headers included in the four-mode layout. Changes to displayGoods beans,
     * such as isChecked or counts, do not reach it. Both lists are passed to the adapter.
     */
    private ArrayList<GoodsBean.RouteGoodsBean> displayGoodsCopy = new ArrayList<>();

    /**
     * Routes from the last successful list response. It is null before the first response and
     * after a logout event; in that case selectRoute leaves the display lists as they were.
     */
    private ArrayList<GoodsBean.GoodsInfoBean> routeList;
    /**
     * Copy of the same response made by a Gson serialize and parse round trip, indexed like
     * routeList. It is only used to fill displayGoodsCopy.
     */
    private ArrayList<GoodsBean.GoodsInfoBean> routeListCopy;

    private LinearLayout checkAllLayout;

    private FrameLayout submitLayout;

    /**
     * Fetches the goods list for routeId. Both of its callbacks hide the progress dialog and end
     * the pull-to-refresh spinner.
     */
    private ProtocolRequest<GoodsBean> goodsProtocol;
    /**
     * Sends the JSON of changed items. On success its handler reads payAndPricing to choose
     * between opening the reservation form and showing a toast, then refreshes.
     */
    private ProtocolRequest<BaseProtocolBean> submitPricingProtocol;
    /**
     * Fired from the adapter's buy-more callback with a booking goods id; it only shows the
     * server's message.
     */
    private ProtocolRequest<BaseProtocolBean> buyMoreProtocol;

    private ImageView checkAllIcon;
    private RouteGoodsAdapter goodsAdapter;
    private TextView submitButton;

    // myRoute 判断是否是自己的路线
    private String routeId, myRoute, submitJson;
    /**
     * Pending price difference of the selected route. When it is non-null the difference banner is
     * visible, and clicking the banner opens that order's detail.
     */
    private GoodsBean.GoodsOrderDiff orderDiff;
    /**
     * Base label of the submit button. updateTotals appends the checked count in parentheses, so 3
     * counted items give this text followed by "(3)".
     */
    private final String submitText = "提交订单";
    // 哪些展示哪些隐藏
    private FrameLayout differMoneyLayout;
    private TextView differMoneyText;
    private TextView sumMoneyLabel, sumMoneyText;

    /**
     * 记录当前哪个路线标签选中状态
     */
    private int routeIndex = 0;

    /**
     * 记录当前的路线铴布局模式，是否需要标题栏区分列
     */
    private int listLayoutMode;

    /**
     * 记录【待预订】商品数
     */
    private int unfinishedCount = 0;

    private final String logTag = "out";

    /**
     * 当前是否需要结算
     */
    private boolean payAndPricing = false;


    private RelativeLayout rootLayout2;

    /**
     * Text of the confirmation dialog. The submit handler or showPricingHint sets it just before
     * showConfirmDialog reads it, so the last writer decides the message.
     */
    private String dialogMessage = "点击确认后，我们会为您查询最新价格，预计等待时间1小时";

    @Override
    protected int getLayoutId() {
        return R.layout.new_fragment_all_book;
    }

    /**
     * Only looks up views from contentView. Click listeners are attached later in onDataReady
     * through bindClickListeners, so clicks have no effect until data is ready.
     */
    @Override
    protected void initViews() {
        LogUtil.i("orderId========" + getActivity().getIntent().getStringExtra("order_id"));
        goodsListView = (PullToRefreshListView) contentView.findViewById(R.id.goods_listview);
        differMoneyLayout = (FrameLayout) contentView.findViewById(R.id.differ_money_frame_layout);
        submitLayout = (FrameLayout) contentView.findViewById(R.id.goods_submit_frame_layout);
        checkAllLayout = (LinearLayout) contentView.findViewById(R.id.goods_checkall_icon_layout);
        rootLayout2 = (RelativeLayout) contentView.findViewById(R.id.root_layout);

        checkAllIcon = (ImageView) contentView.findViewById(R.id.goods_checkall_icon);
        differMoneyText = (TextView) contentView.findViewById(R.id.differ_money_text);
        submitButton = (TextView) contentView.findViewById(R.id.goods_submit_button);
        sumMoneyLabel = (TextView) contentView.findViewById(R.id.goods_sum_money_text);
        sumMoneyText = (TextView) contentView.findViewById(R.id.goods_sum_money);
    }

    @Override
    protected void loadData() {

        // The registration is guarded so that a repeated loadData does not register twice;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Both extras come from the host activity's intent. selectRoute later overwrites routeId
        // with the selected route's id. myRoute controls the top padding and whether the submit
        // bar may show.
        routeId = getActivity().getIntent().getStringExtra("routeid");
        myRoute = getActivity().getIntent().getStringExtra("my_route");
        setEmptyTip(getString(R.string.no_reserve_goods));
        goodsProtocol = new ProtocolRequest<>(getActivity(), GoodsBean.class, new BaseHttpQuery.OnQueryFinishListener<GoodsBean>() {
            @Override
            public void onFinish(GoodsBean result) {
                ProgressDialog.hideMe();
                if (null != goodsListView) {
                    goodsListView.onRefreshComplete();
                }
                // Success needs code 1 and non-null data; any other result shows the no-data
                // state.
                if (result.data != null && result.code == 1) {
                    routeList = result.data;
                    Gson gson = new Gson();
                    // Serializing the whole result and parsing it back creates new GoodsBean
                    // objects, so routeListCopy shares no beans with routeList.
                    String str = gson.toJson(result);
                    // 拷贝数据
                    GoodsBean copyDataBean = gson.fromJson(str, GoodsBean.class);
                    LogUtil.i(logTag, "  有多少数据:" + copyDataBean.data.size());
                    routeListCopy = copyDataBean.data;
                    // Only refreshData sets isRefreshData, and nothing here clears it. The first
                    // response therefore only signals content, and onDataReady builds the list.
                    // Every response after a refresh rebuilds the current route through
                    // selectRoute.
                    if (isRefreshData) {
                        selectRoute(routeIndex);
                    } else {
                        sendState(STATE_CONTENT);
                    }
                } else {
                    sendState(STATE_NO_DATA);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                ProgressDialog.hideMe();
                if (null != goodsListView) {
                    goodsListView.onRefreshComplete();
                }
                LogUtil.i(logTag, "数据获取失败: errCode="+errCode+" Msg="+errMsg+"___");
                // Errors only switch to the network-error state; the lists and adapter from
                // earlier data stay as they were.
                sendState(STATE_NETWORK_ERROR);
            }
        });
        // Without a route id no request is made and no state is sent.
        if (!TextUtils.isEmpty(routeId)) {
            goodsProtocol.request(ServerConfig.urlWithSuffix(String.format(ServerConfig.INVENTOR_BOOKING_LIST, routeId, 3)));
        }

        // 提交核价
        submitPricingProtocol = new ProtocolRequest<>(getActivity(), BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onFinish(BaseProtocolBean result) {
                // Only code 1 is acted on. Other codes neither show a message nor refresh.
                if (1 == result.code) {
                    LogUtil.i(logTag, result.msg);
                    // payAndPricing was set by showConfirmDialog before the request. When true,
                    // the reservation form is opened with every displayed row; otherwise only a
                    // toast is shown.
                    if (payAndPricing) {
                        if (displayGoods != null) {
                            // 包含全部预定项 进行结算
                            FillInReserveInfoActivity.enter(getActivity(), routeId, displayGoods);
                        }
                        LogUtil.i(logTag, "支付并且核价");
                    } else {
                        ToastUtil.show(getActivity(), "已为你提交核价，请耐心等待");
                    }
                    // Refreshes after either outcome, so the next list response rebuilds the rows
                    // with the statuses now held by the server.
                    refreshData();
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                LogUtil.i(logTag, "提交失败: " + " errCode=" + errCode + " errMsg=" + errMsg);
                ToastUtil.show(getActivity(), errMsg);
            }
        });
        // 购买更多---获取购买更多数量
        buyMoreProtocol = new ProtocolRequest<>(getActivity(), BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onFinish(BaseProtocolBean result) {
                if (1 == result.code) {
                    LogUtil.i(logTag, result.msg);
                    ToastUtil.show(getActivity(), result.msg);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                LogUtil.i(logTag, "购买更多失败: " + " errCode=" + errCode + " errMsg=" + errMsg);
                ToastUtil.show(getActivity(), errMsg);
            }
        });
    }


    /**
     * Runs each time onDataReady runs; setting a listener again replaces the earlier one.
     */
    public void bindClickListeners() {
        submitButton.setOnClickListener(this);
        differMoneyLayout.setOnClickListener(this);
        checkAllLayout.setOnClickListener(this);
    }

    @Override
    protected void onDataReady() {
        // A non-empty my_route extra removes the top padding; otherwise 50 dp is reserved at the
        // top.
        if (!TextUtils.isEmpty(myRoute)){
            rootLayout2.setPadding(0,0,0,0);
        }else {
            rootLayout2.setPadding(0,AndroidPlatformUtil.dpToPx(50),0,0);
        }
        bindClickListeners();
        // 初次加载数据-默认路线的预定数据
        selectRoute(routeIndex);

// 添加下拉刷新控件
        goodsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pull gesture reuses refreshData, so its response rebuilds the list for the
                // current routeIndex.
                refreshData();
            }
        });
    }

    /**
     * 是否刷新数据
     */
    private boolean isRefreshData = false;

    public void refreshData() {
        // Does nothing until both the list request and the list view exist, that is after loadData
        // and initViews. Posting through messageHandler makes the spinner start and the request go
        // out later, not inside the caller, which can be a network callback or an event handler.
        if (goodsProtocol != null && goodsListView != null) {
            isRefreshData = true;
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 下拉刷新
                    goodsListView.setRefreshing(true);
                    if (!TextUtils.isEmpty(routeId)) {
                        goodsProtocol.request(ServerConfig.urlWithSuffix(String.format(ServerConfig.INVENTOR_BOOKING_LIST, routeId, 3)));
                    }
                }
            });
        }
    }

    /**
     * 点击路线标签或者核价时刷新
     */
    public void selectRoute(int index) {
        //  点击路线标签获取商品数据，需要显示的是删减后的子布局，对大Item的UI适配
        if (null != routeList) {
            // 赋住路线ID  做刷新请求商品列表使用
            routeId = routeList.get(routeIndex).route_id;
            // 待预订商品数先置位0
            unfinishedCount = 0;
            // Every lookup below uses index, while routeId above is read at routeIndex. All
            // callers in this class pass routeIndex, so both refer to the same route.
            orderDiff = routeList.get(index).last_order_diff;
            if (orderDiff != null) {
                differMoneyLayout.setVisibility(View.VISIBLE);
                differMoneyText.setText("有" + orderDiff.total_price + "元补差价待支付");
            } else {
                differMoneyLayout.setVisibility(View.GONE);
            }
            // The same two list objects are emptied in place and reused across rebuilds, and each
            // new adapter receives them.
            if (null != displayGoods && displayGoods.size() > 0) {
                displayGoods.clear();
            }
            if (null != displayGoodsCopy && displayGoodsCopy.size() > 0) {
                displayGoodsCopy.clear();
            }
            // 待预定、已预订、核价中三个标题都显示 并且都有数据显示
            if (routeList.get(index).finished_goods.size() > 0 && routeList.get(index).unfinished_goods.size() > 0) {
                // 加标题进不同数据集合
                listLayoutMode = 4;
                // Four-mode layout, used when the route has both pending and booked goods.
                // displayGoods becomes [header 0, pending rows, header 1 carrying the pending
                // count, booked rows]. With 2 pending and 3 booked goods that is 7 rows: the
                // pending beans sit at indices 1 and 2 and the second header at index 3. The
                // submit handler relies on this offset of 1. Layout type 2 marks pending rows and
                // 3 marks booked rows.
                for (GoodsBean.RouteGoodsBean bean : routeList.get(index).unfinished_goods) {
                    bean.itemLayoutType = 2;
                }
                for (GoodsBean.RouteGoodsBean bean : routeList.get(index).finished_goods) {
                    bean.itemLayoutType = 3;
                }
                unfinishedCount = routeList.get(index).unfinished_goods.size();
                displayGoods.add(0, new GoodsBean.RouteGoodsBean(0));
                displayGoods.addAll(routeList.get(index).unfinished_goods);
                // 已预订商品数据
                displayGoods.add(displayGoods.size(), new GoodsBean.RouteGoodsBean(1, routeList.get(index).unfinished_goods.size()));
                displayGoods.addAll(routeList.get(index).finished_goods);

                // 设置布局后，添加数据
                displayGoodsCopy.add(0, new GoodsBean.RouteGoodsBean(0));
                // 待预定的商品数据
                displayGoodsCopy.addAll(routeListCopy.get(index).unfinished_goods);
                // The copy list gets the same headers in the same positions from routeListCopy, so
                // row i in both lists refers to the same item.
                displayGoodsCopy.add(displayGoodsCopy.size(), new GoodsBean.RouteGoodsBean(1, routeListCopy.get(index).unfinished_goods.size()));
                // 已预订商品数据
                displayGoodsCopy.addAll(routeListCopy.get(index).finished_goods);
            }
            // 只有待预订商品时
            else if (routeList.get(index).finished_goods.size() <= 0 && routeList.get(index).unfinished_goods.size() > 0) {
                // 待预定中留存数据
                displayGoodsCopy.addAll(routeListCopy.get(index).unfinished_goods);
                // 待预定展示数据
                displayGoods.addAll(routeList.get(index).unfinished_goods);
                // Only pending goods: no headers, so the row index equals the pending index.
                // listLayoutMode is 1.
                for (GoodsBean.RouteGoodsBean bean : displayGoods) {
                    // 状态类型区分--待预定状态
                    bean.itemLayoutType = 2;
                }
                listLayoutMode = 1;
            }           // 只有已预订商品时
            else if (routeList.get(index).finished_goods.size() > 0 && routeList.get(index).unfinished_goods.size() <= 0) {
                // Only booked goods: also mode 1 with no headers. Because the route has no pending
                // goods, the submit click then does nothing. When both lists of the route are
                // empty, no branch runs and both display lists stay empty.
                displayGoodsCopy.addAll(routeListCopy.get(index).finished_goods);
                displayGoods.addAll(routeList.get(index).finished_goods);
                for (GoodsBean.RouteGoodsBean bean : displayGoods) {
                    // 状态类型区分--已预定状态
                    bean.itemLayoutType = 3;
                }
                listLayoutMode = 1;
            }
        }
        // 设置是否已经填写过核价总信息
        if (displayGoods.size() > 0) {
            // Also runs when routeList is null, over the rows kept from the previous build. For
            // each pending row (status 2) with need_pricing "1", an empty extra count is filled
            // from the current count: group_num for group goods, goods_num otherwise. An existing
            // extra value is kept, so repeated rebuilds do not overwrite it.
            for (GoodsBean.RouteGoodsBean bean : displayGoods) {
                int status = ConvertUtils.stringToInt(bean.booking_status);
                if (status == 2 && bean.need_pricing.equals("1")) {
                    int groupType = ConvertUtils.stringToInt(bean.group_type);
                    if (groupType > 0) {
                        if (TextUtils.isEmpty(bean.extra_group_num)) {
                            // 待预定中的核价数量
                            bean.extra_group_num = bean.group_num;
                        }
                    } else {
                        if (TextUtils.isEmpty(bean.extra_goods_num)) {
                            // 待预定中的核价数量
                            bean.extra_goods_num = bean.goods_num;
                        }
                    }
                }
            }
        }
        // The order matters. The adapter must exist before updateSubmitLayout notifies it, and
        // updateTotals then reads the isChecked flags on the rebuilt rows.
        setGoodsAdapter2();
        updateSubmitLayout();
        updateTotals();
    }


    /**
     * Builds a new RouteGoodsAdapter on every call, passing both display lists, the layout mode,
     * the pending count and myRoute. It connects the adapter's callbacks to this fragment's
     * check-all icon, submit bar, totals and buy-more request. With an empty displayGoods it only
     * logs, so whatever adapter the list already has stays in place.
     */
    public void setGoodsAdapter2() {
        LogUtil.e(logTag, "setGoodsAdapter()");
        if (null != displayGoods && displayGoods.size() > 0) {
            goodsAdapter = new RouteGoodsAdapter(getActivity(), displayGoods, displayGoodsCopy, listLayoutMode, unfinishedCount, myRoute);
            goodsAdapter.setGoodsAdapterListener(new RouteGoodsAdapter.GoodsAdapterListener() {
                @Override
                public void onAllChecked() {
                    // 点击checkBox 默认全部为选中状态
                    checkAllIcon.setImageResource(R.drawable.dianji_selected);
                    // Only onAllChecked also refreshes the submit bar; onNotAllChecked only swaps
                    // the icon.
                    updateSubmitLayout();
                }

                @Override
                public void onBuyMore(String id) {
                    buyMoreProtocol.request(ServerConfig.urlWithSuffix(String.format(ServerConfig.BOOKING_BUY_MORE, id)));
                }

                @Override
                public void onNotAllChecked() {
                    // 点击checkBox 全部为未选中状态
                    checkAllIcon.setImageResource(R.drawable.dianji_unselected);
                }

                @Override
                public void onCountChanged() {
                    updateTotals();
                }
            });
            goodsListView.setAdapter(goodsAdapter);
            goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // displayGoods 未加最外头商品标题栏位置
                    if (null != displayGoods && displayGoods.size() > 0) {
                        LogUtil.i(logTag, "全部预订pposition:" + position + "___long__" + id);
                        // type "0"：单个商品，非组合   "1" 组合商品
                        if (!TextUtils.isEmpty(displayGoods.get(((int) id)).group_type) && !TextUtils.isEmpty(displayGoods.get(((int) id)).booking_goods_id)) {
                            if (displayGoods.get(((int) id)).group_type.equals("0")) {
                                // 跳转单个商品详情
                                CommodityDetailEnter.enter(getActivity(), displayGoods.get(((int) id)));
                            } else {
                                // 组合商品
                                CommodityDetailEnter.enter(getActivity(), displayGoods.get(((int) id)));
                            }
                        }
                    }
                }
            });
            // 是否当前所有数据全部选中
            if (hasUncheckedItems()) {
                // 为true表明有未选择的商品
                checkAllIcon.setImageResource(R.drawable.dianji_unselected);
            } else {
                // The icon shows selected only when no countable row in status 0, 1 or 2 is
                // unchecked. This includes the case where no such row exists.
                checkAllIcon.setImageResource(R.drawable.dianji_selected);
            }
        }else {
            LogUtil.e(logTag, "routeGoodsBean == null");

        }
    }

    /**
     * 显示底部布局是否需要显示或者隐藏
     */
    public void updateSubmitLayout() {
        // 基本服务总商品数量为0时隐藏
        int goodsCount = 0;
        // goodsCount is only a flag. It becomes 1 at the first row in status 0, 1 or 2 with a
        // positive group or goods count, and the loop stops there. An empty displayGoods leaves it
        // 0, which hides the bar.
        for (GoodsBean.RouteGoodsBean bean : displayGoods) {
            int status = ConvertUtils.stringToInt(bean.booking_status);
            // 待预订、待核价、核价中才能结算
            if ((status == 0 || status == 2||status == 1)) {
                // 是否有组合商品
                int groupCount = 0;
                if (!TextUtils.isEmpty(bean.group_num)) {
                    groupCount = ConvertUtils.stringToInt(bean.group_num);
                }
                // 是否有单个商品
                int goodsNum = 0;
                if (!TextUtils.isEmpty(bean.goods_num)) {
                    goodsNum = ConvertUtils.stringToInt(bean.goods_num);
                }
                if (groupCount > 0 || goodsNum > 0) {
                    // 有数量不能隐藏
                    goodsCount = 1;
                    break;
                }
            }
        }
        // 当显示行程才可以修改状态
        if (0 != goodsCount  && (TextUtils.isEmpty(myRoute) || "1".equals(myRoute))) {
            // The bar shows only when such a row exists and my_route is empty or "1". The matching
            // hide_submit_layout value is stored on every bean before the adapter is notified.
            sumMoneyLabel.setText("参考总价:");
            submitLayout.setVisibility(View.VISIBLE);
            for (GoodsBean.RouteGoodsBean bean : displayGoods) {
                bean.hide_submit_layout = false;
            }
        } else {
            submitLayout.setVisibility(View.GONE);
            for (GoodsBean.RouteGoodsBean bean : displayGoods) {
                bean.hide_submit_layout = true;
            }
        }
        if (null != goodsAdapter) {
            goodsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets isChecked only on rows in status 0, 1 or 2 and leaves other rows alone. Checking
     * recomputes the totals through updateTotals. Unchecking writes a zero total and the bare
     * button label directly, the same result updateTotals gives when nothing it counts is checked.
     */
    public void setAllChecked(boolean checkAll) {
        if (checkAll) {
            for (GoodsBean.RouteGoodsBean bean : displayGoods) {
                int status = ConvertUtils.stringToInt(bean.booking_status);
                // 全选择中，已支付状态不能更改
                if ((status == 2 || status == 0||status == 1)) {
                    bean.isChecked = true;
                    if (null != goodsAdapter) {
                        // The adapter is notified once for each changed row.
                        goodsAdapter.notifyDataSetChanged();
                    }
                }
            }
            checkAllIcon.setImageResource(R.drawable.dianji_selected);
            // 刷新总数和价格
            updateTotals();
        } else {
            for (GoodsBean.RouteGoodsBean bean : displayGoods) {
                int status = ConvertUtils.stringToInt(bean.booking_status);
                if ((status == 2 || status == 0||status == 1)) {
                    bean.isChecked = false;
                    if (null != goodsAdapter) {
                        goodsAdapter.notifyDataSetChanged();
                    }
                }
            }
            checkAllIcon.setImageResource(R.drawable.dianji_unselected);
            sumMoneyText.setText("0");
            submitButton.setText(submitText);
        }
    }

    /**
     * 更新总数和价格
     */
    public void updateTotals() {

        // Sums only checked rows in status 0, 1 or 2. A row whose group_type is exactly "0" adds
        // goods_num at goods_price. Any other value, including empty, adds group_num at
        // group_price. Example: a single item priced 120 with count 2 plus a group priced 300 with
        // count 1 gives count 3 and total 540. Prices are parsed as int, so the total is a whole
        // number.
        int totalCount = 0;
        int totalPrice = 0;
        if (null != displayGoods && displayGoods.size() > 0) {
            for (GoodsBean.RouteGoodsBean bean : displayGoods) {
                int status = ConvertUtils.stringToInt(bean.booking_status);
                if (bean.isChecked) {
                    if ("0".equals(bean.group_type)) {
                        // 单个产品
                        if (status == 2 || status == 0||status==1) {
                            int goodCount = 0;
                            if (!TextUtils.isEmpty(bean.goods_num)) {
                                goodCount = ConvertUtils.stringToInt(bean.goods_num);
                            }
                            totalCount += goodCount;
                            totalPrice += ConvertUtils.stringToInt(bean.goods_price) * goodCount;
                        }
                    } else {
                        if (status == 2 || status == 0 || status == 1) {
                            // 组合产品
                            int groupCount = 0;
                            if (!TextUtils.isEmpty(bean.group_num)) {
                                groupCount = ConvertUtils.stringToInt(bean.group_num);
                            }
                            totalCount += groupCount;
                            totalPrice += ConvertUtils.stringToInt(bean.group_price) * groupCount;
                        }
                    }
                }
            }
        }
        // The total is shown as a bare number. The button label gets the count only when it is
        // above 0.
        sumMoneyText.setText("" + totalPrice);
        if (totalCount > 0) {
            submitButton.setText(submitText + "(" + totalCount + ")");
        } else {
            submitButton.setText(submitText);
        }
    }

    /**
     * 将所有需要结算的预定项以JSON方式返回，来获取是否有预定商品需要更改数量，再以变化后的预定项显示结算和核价
     */
    private JSONArray bookingArray = new JSONArray();

    /**
     * 把预订项的ID和数量加入提交的JSON数组
     */
    public void addBookingItem(JSONArray array, GoodsBean.RouteGoodsBean item) {
        // Builds an object of the form {"booking_goods_id": id, "number": count}. The count is
        // taken from group_num when group_type parses above 0, and from goods_num otherwise. The
        // object is appended even when put throws, so a partly filled object can end up in the
        // array.
        JSONObject obj = new JSONObject();
        try {
            String numStr;
            // group_type 组合类型 0：单品 1：组合
            // 组合商品
            if (ConvertUtils.stringToInt(item.group_type) > 0) {
                obj.put("booking_goods_id", item.booking_goods_id);
                numStr = item.group_num;
            } else {
                obj.put("booking_goods_id", item.booking_goods_id);
                numStr = item.goods_num;
            }
            obj.put("number", numStr);
        } catch (JSONException e) {
            e.printStackTrace(System.out);
        }
        array.put(obj);
    }

    /**
     * 判断是否显示全部选中的划钩
     *
     * @return - 默认false，表示没有未选中的商品
     */
    public boolean hasUncheckedItems() {
        // Returns true at the first row in status 0, 1 or 2 that is unchecked and has a positive
        // count for its kind: group_num when group_type is non-zero, goods_num otherwise. Rows
        // with a zero count never block the check-all state.
        for (GoodsBean.RouteGoodsBean item : displayGoods) {
            int status = ConvertUtils.stringToInt(item.booking_status);
            int groupCount = 0;
            if (!TextUtils.isEmpty(item.group_num)) {
                groupCount = ConvertUtils.stringToInt(item.group_num);
            }
            int goodCount = 0;
            if (!TextUtils.isEmpty(item.goods_num)) {
                goodCount = ConvertUtils.stringToInt(item.goods_num);
            }
            if ((status == 2 || status == 0||status==1)) {
                if (ConvertUtils.stringToInt(item.group_type) != 0) {
                    // 组合产品
                    if (groupCount > 0 && !item.isChecked) {
                        return true;
                    }
                } else {
                    // 单个产品
                    if (goodCount > 0 && !item.isChecked) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Handles the three bottom-area clicks. The difference banner opens the pending difference
     * order, the check-all row toggles selection, and the submit button sorts the checked pending
     * goods and picks a flow.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 补差额
            case R.id.differ_money_frame_layout:
                if (null != orderDiff) {
                    /**
                     * 补差额详情list 跳转带补差额预定订单详情
                     */
                    ReserveOrderDetailActivity.enter(getActivity(), orderDiff.booking_order_id);
                }
                break;
            // 修改全选状态背景图函数
            case R.id.goods_checkall_icon_layout:
                // hasUncheckedItems decides the direction. If anything is unchecked, every
                // checkable row is checked; otherwise all of them are unchecked.
                setAllChecked(hasUncheckedItems());
                break;
            // 底部支付结算
            case R.id.goods_submit_button:
                // A new array on each click, so items from an earlier submit are not sent again.
                bookingArray = new JSONArray();
                // Only pending goods of the selected route are examined. Before data arrives, or
                // for a route with only booked goods, the click does nothing.
                if (displayGoods != null && displayGoods.size() > 0 && routeList != null && routeList.get(routeIndex).unfinished_goods.size() > 0) {
                    // 不需要核价的预订数量
                    int normalCount = 0;
                    // 待预订中修改了数量的
                    int groupNormalCount = 0;
                    // 需要核价的数量
                    int pricingCount = 0;
                    // 核价中但是没有修改数量的
                    int pricingNum = 0;
                    // 核价中修改数量的
                    int updateNumPricing = 0;
                    // The loop runs once per pending good of the route and maps each to a display
                    // row. In mode 4 the header at index 0 is skipped with i + 1, so 2 pending
                    // goods read rows 1 and 2. In mode 1 the rows are read directly. Booked rows
                    // after the second header are never reached.
                    for (int i = 0; i < routeList.get(routeIndex).unfinished_goods.size(); i++) {
                        GoodsBean.RouteGoodsBean bean;
                        if (listLayoutMode > 1) {
                            bean = displayGoods.get(i + 1);
                        } else {
                            bean = displayGoods.get(i);
                        }
                        if (bean.isChecked) {
                            // Counters: normalCount gathers unedited pending items,
                            // groupNormalCount edited pending items, pricingCount status-0 items,
                            // pricingNum unedited status-1 items, and updateNumPricing edited
                            // status-1 items. Only edited items and status-0 items are added to
                            // bookingArray.
                            int status = ConvertUtils.stringToInt(bean.booking_status);
                            // 组合数量
                            int groupCount = ConvertUtils.stringToInt(bean.group_num);
                            int goodCount = ConvertUtils.stringToInt(bean.goods_num);
                            // 组合类型 0默认表示单个商品  1表示组合商品
                            int type = ConvertUtils.stringToInt(bean.group_type);
                            // 产品类型
                            int goodType = ConvertUtils.stringToInt(bean.goods_type);
                            // 各种组合以及数量待显示结算
                            if (bean.isChecked) {
                                // 作为组合产品处理
                                if (type != 0 && groupCount > 0) {
                                    // For a group row, an edited pending count is sent for
                                    // re-pricing and an unedited one counts toward direct booking.
                                    if (status == 2) {
                                        // 是否修改了数量
                                        boolean isUpdateNum = bean.update_num;
                                        if (bean.update_num) {
                                            groupNormalCount += groupCount;
                                            // group_num keeps this item's own count, so each
                                            // edited pending group is submitted with its own
                                            // number.
                                            bean.group_num = "" + groupCount;
                                            addBookingItem(bookingArray, bean);
                                            LogUtil.i(logTag, "组合商品待预订的机票、民宿、除好巧外的酒店改数量  预订   group_num==" + groupCount);
                                        } else {
                                            LogUtil.i(logTag, "组合商品待预订 正常 预订   group_num==" + groupCount);
                                            // 直接低价预定
                                            normalCount += groupCount;
                                        }
                                    } else if (status == 0) {
                                        // 待核价
                                        pricingCount += groupCount;
                                        // The submitted number for a to-price item is its own
                                        // count. For example, counts 1 then 2 give submitted
                                        // values 1 and 2.
                                        bean.group_num = "" + groupCount;
                                        addBookingItem(bookingArray, bean);
                                    } else if (status == 1) {
                                        // 是否修改数量--核价中
                                        boolean isUpdateNum = bean.update_num;
                                        if (bean.update_num) {
                                            // 核价中修改了数量
                                            updateNumPricing += groupCount;
                                            // 直接提交结算 核价
                                            bean.group_num = "" + groupCount;
                                            addBookingItem(bookingArray, bean);
                                        } else {
                                            pricingNum += groupCount;
                                        }
                                    }
                                }
                                // 单个商品
                                else if (goodCount > 0) {
                                    // Also reached by group rows whose group count is 0; these are
                                    // then judged by goods_num. For pending single goods, an edit
                                    // only counts for goods_type 7 or 13 or for rows accepted by
                                    // isQualifyingHotel. Edits to other types are treated as
                                    // unedited bookings.
                                    LogUtil.i(logTag, "单个商品  booking_status：" + status);
                                    // 只考虑机票、民宿、好巧就酒店修改数量
                                    if (status == 2) {
                                        // 针对待预订修改了商品数量
                                        if (goodType == 7 || goodType == 13 || isQualifyingHotel(bean)) {
                                            boolean isUpdateGoodNum = bean.update_num;
                                            if (bean.update_num) {
                                                groupNormalCount += goodCount;
                                                // goods_num keeps this item's own count, so the
                                                // value sent to the server and shown later is this
                                                // item's number.
                                                bean.goods_num = "" + goodCount;
                                                addBookingItem(bookingArray, bean);
                                                LogUtil.i(logTag, "单个商品  获取【待预订的机票、民宿、除好巧外的酒店改数量】  预订 goods_num  " + goodCount);
                                            } else {
                                                LogUtil.i(logTag, "单个商品 正常  预订 goods_num  " + goodCount);
                                                normalCount += goodCount;
                                            }
                                        } else {
                                            LogUtil.i(logTag, "单个商品 正常  预订 goods_num  " + goodCount);
                                            normalCount += goodCount;
                                        }
                                    } else if (status == 0) {
                                        // A status-0 item always goes into the array, edited or
                                        // not.
                                        pricingCount += goodCount;
                                        bean.goods_num = "" + goodCount;
                                        addBookingItem(bookingArray, bean);
                                    } else if (status == 1) {
                                        // 核价中只考虑是否修改数量
                                        boolean isUpdateNum = bean.update_num;
                                        // A status-1 item is sent only when its count was edited;
                                        // otherwise it is only counted.
                                        if (bean.update_num) {
                                            // 核价中修改了数量
                                            updateNumPricing += goodCount;
                                            // 直接提交结算 核价
                                            bean.goods_num = "" + goodCount;
                                            addBookingItem(bookingArray, bean);
                                        } else {
                                            pricingNum += goodCount;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // 弹框提示--统计是否有一样价格-无需核价、需要核价和核价中
                    LogUtil.i(logTag, "没改数量待预订商品:" + normalCount + "   改了数量待预订商品" + groupNormalCount + "   待核价数量==" + pricingCount + "    核价中没改数量商品 :" + pricingNum + "  核价中修改了数量商品:" + updateNumPricing);
                    // 标记提交json数据
                    submitJson = bookingArray.toString();
                    // This dialog is built on every submit click but shown only in the branch
                    // below, where unedited pending items come together with edited or to-price
                    // ones. Its button listeners are attached further down in this same handler.
                    final PayAndPricingDialog dialog = new PayAndPricingDialog(getActivity(), displayGoods, listLayoutMode);

                    // How the flow is chosen. Two unedited pending items and nothing else go
                    // straight to the reservation form. Two unedited items plus one status-0 item
                    // show this dialog with the one-hour message. No unedited items but one
                    // status-0 item go to the confirm dialog. Only edits use the changed-count
                    // message. Nothing countable shows the choose-goods toast.
                    if (normalCount > 0) {
                        // -------未改价格数量操作
                        if (groupNormalCount == 0 && pricingCount == 0 && updateNumPricing == 0) {
                            // 直接预定
                            LogUtil.i(logTag, "情况1 直接待预订并且没有修改数量---跳预订页面");
                            // Passes every displayed row, including headers and unchecked rows,
                            // not only the checked ones.
                            FillInReserveInfoActivity.enter(getActivity(), routeId, displayGoods);
                        } else if (groupNormalCount > 0 || updateNumPricing > 0 || pricingCount > 0) {
                            // 存在修改数量情况
                            LogUtil.i(logTag, "情况1 | 12 | 123"+pricingCount);
                            if (pricingCount>0){
                                // 等待时长一小时
                                dialogMessage = "点击确认后，我们会为您查询最新价格，预计等待时间1小时";
                            }else {
                                // 等待时长未知
                                dialogMessage = "您更改了数量，我们需要重新为您核价，请耐心等待";
                            }
                            dialog.show();
                        }
                    } else if (pricingNum > 0 && groupNormalCount == 0 && pricingCount == 0 && updateNumPricing == 0) {
                        dialogMessage = "点击确认后，我们会为您查询最新价格，预计等待时间1小时";
                        // Only unedited status-1 items: an information dialog with no OK listener
                        // set, so nothing is submitted.
                        CommonDialog dialog1 = new CommonDialog(getActivity(), null, dialogMessage);
                        dialog1.show();
                    } else if (pricingCount > 0) {
                        // 只有没改数量待核价
                        LogUtil.i(logTag, "情况2 只有待核价");
                        showPricingHint(1);
                    } else if (groupNormalCount > 0 || updateNumPricing > 0) {
                        // 待预订或核价中修改了数量
                        LogUtil.i(logTag, "情况3 待预订修改了数量 || 只有核价中修改了数量");
                        showPricingHint(0);
                    } else {
                        ToastUtil.show(getActivity(), "请选择商品");
                    }

                    // The pay-and-price button submits and then opens the reservation form on
                    // success. The pricing button below only submits.
                    dialog.setPayAndPricingClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showConfirmDialog(true);
                        }
                    });

                    // 提交核价
                    dialog.setPricingClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showConfirmDialog(false);
                        }
                    });
                }
        }
    }

    /**
     * 判断是否是除好巧外的酒店
     */
    public boolean isQualifyingHotel(GoodsBean.RouteGoodsBean bean) {
        boolean qualifyingHotel = false;
        // True only for booking_status "2", goods_type "12" and a platform_id other than "1".
        // equals is called on booking_status and goods_type, so both must be non-null here.
        if (bean.booking_status.equals("2") && (bean.goods_type.equals("12")) && (!("1").equals(bean.platform_id))) {
            qualifyingHotel = true;
        }
        LogUtil.i(logTag, "  不是好巧的酒店:" + qualifyingHotel);
        return qualifyingHotel;
    }


    /**
     * 显示核价弹框
     *
     * @param type -- 1 核价 0其他情况
     */
    public void showPricingHint(int type) {
        // A type above 0 picks the one-hour pricing message; any other value picks the
        // changed-count message. Both then open the confirm dialog in pricing-only mode.
        if (type > 0) {
            dialogMessage = "点击确认后，我们会为您查询最新价格，预计等待时间1小时";
        } else {
            dialogMessage = "您更改了数量，我们需要重新为您核价，请耐心等待";
        }
        showConfirmDialog(false);
    }

    /**
     * 确认是否结算于核价的对话框
     */
    public void showConfirmDialog(boolean isPay) {
        // Stored here and read by the submit response handler, so the most recently opened confirm
        // dialog decides what happens after success.
        payAndPricing = isPay;
        CommonDialog dialog = new CommonDialog(getActivity(), null, dialogMessage);
        dialog.show();
        dialog.setOkButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a route id and the JSON from the last submit click. The JSON is formatted
                // directly into the request URL together with the route id.
                if (!TextUtils.isEmpty(routeId) && !TextUtils.isEmpty(submitJson)) {
                    // 就传整个bookingArray 把变化的预订项传进去
                    submitPricingProtocol.request(ServerConfig.urlWithSuffix(String.format(ServerConfig.SUBMIT_BOOKING_PRICING, routeId, submitJson)));
                } else {
                    ToastUtil.show(getActivity(), "您还没有选择商品哦");
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        // Undoes the bus registration made in loadData.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 缓存-增加登录退出广播,当没有数据走下拉刷新请求数据
     */
    private boolean loggedOut = false;

    /**
     * Drops the cached routes and resets the route index, so the next selectRoute call leaves the
     * display lists as they are. The next successful response starts again from the first route.
     */
    public void onEvent(EventBusModel.LoginExit entity) {
        loggedOut = true;
        LogUtil.e(logTag, "退出了APP");
        routeIndex = 0;
        routeList = null;
    }

    /**
     * 订单状态发生改变---需要刷新所有预定数据
     */
    public void onEvent(EventBusModel.RefreshaAllBookPricingData entity) {
        LogUtil.e(logTag, "onEvent 刷新所有预订以及核价商品列表");
        if (null != entity) {
            // The last route whose id matches becomes the selected index; with no match the index
            // is kept. The refresh runs whether or not a route matched.
            if (routeList != null && routeList.size() > 0 && !TextUtils.isEmpty(entity.routeId)) {
                for (int i = 0; i < routeList.size(); i++) {
                    String routeId = routeList.get(i).route_id;
                    if (routeId.equals(entity.routeId)) {
                        LogUtil.e(logTag, " 所有预订以及核价商品列表第" + i + " 路线的ID=" + routeId + "  传入的路线ID=" + entity.routeId);
                        routeIndex = i;
                    }
                }
            }
            refreshData();
        }
    }

    /**
     * 切换路线
     */
    public void onEvent(EventBusModel.SwitchRoute entity) {
        // Rebuilds from the cached routes without a network request. The index is taken from the
        // event without a range check, so it must be a valid position in routeList.
        routeIndex = entity.current_route;
        selectRoute(routeIndex);
        LogUtil.e(logTag, "重新选择路线:" + routeIndex);
    }
}
