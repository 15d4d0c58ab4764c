/*
 * Shows one customized route order at a time from a list of orders and keeps the chosen order
 * across runs by saving its id and index in preferences. initData is the central render step: it
 * rebuilds the order-switch dialog, picks the order to show, fills the top and bottom layouts and
 * may schedule the first-time real-order guide. Pull-to-refresh and requestOrderListById fetch the
 * list again, pick which order to keep selected, replace mOrders and call initData again. EventBus
 * handlers, registered in initData and removed in onDestroy, react to guide, tab, lock-time,
 * new-order and tip events by changing the shared fields that initData and showGuideLayout read.
 */
package com.talnono.znm.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talnono.app.R;
import com.talnono.znm.activity.TabMainActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.base.RouteCustomizedStateBottomLayout;
import com.talnono.znm.base.RouteCustomizedStateTopLayout;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.HomeOrderAllBean;
import com.talnono.znm.helper.OrderGuideHelper;
import com.talnono.znm.helper.RealOrderGuideHelper;
import com.talnono.znm.protocol.ZnmCachedHttpQuery;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.view.NetworkImageView;
import com.talnono.znm.widget.CommonAdDialog;
import com.talnono.znm.widget.SelectOrderDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Expects its host activity to be a TabMainActivity, because several methods cast activity to read
 * or set currentIndex and guideHelper.
 */
public class CustomIzedOrderFragmentItem extends BaseFragment implements View.OnClickListener {

    private PullToRefreshScrollView custom_scrollview;
    private RouteCustomizedStateTopLayout topLayout;
    private RouteCustomizedStateBottomLayout bottomLayout;
    private LinearLayout custom_order_convert_lv;
    private SelectOrderDialog dialog;
    private ZnmCachedHttpQuery<HomeOrderAllBean> order_query;
    /**
     * Position of the shown order in mOrders; saved under key_customized_order_index and clamped
     * in initData when the list has shrunk.
     */
    private int currentOrderIndex;
    /**
     * Id of the shown order, saved under key_customized_order_id and used after a refresh to find
     * the same order again in the new list.
     */
    private String currentOrderId;
    private View payTipLayout;
    private HomeOrderAllBean.HomeRouteOrderInfoBean orderInfoBean;
    /**
     * Local copy of TabMainActivity.currentIndex; the guide logic only acts when it is 1.
     */
    private int currentIndex = 0;
    /**
     * When true, showGuideLayout will not start the real-order guide; it is set by autoEnterRoute,
     * by refresh results, by updateOrderList and NewOrderEvent, and cleared by
     * OrderGuideFinishedEvent.
     */
    private boolean shownGuide = false;
    private RealOrderGuideHelper realOrderGuideHelper;
    /**
     * Holds the delayed guide start, so removeCallbacksAndMessages(null) on it cancels a guide
     * that has not started yet.
     */
    private Handler handler = new Handler();
    /**
     * Order id whose new-goods tip icon initData shows; set and cleared by the AddNewGoodsEvent
     * and CloseNewGoodsTipEvent handlers.
     */
    private String showTipOrderId;
    /**
     * Orders currently shown and offered in the switch dialog; initData seeds it from the
     * arguments once, and refreshes and guide events replace its contents in place.
     */
    private ArrayList<HomeOrderAllBean.HomeRouteOrderInfoBean> mOrders = new ArrayList<>();
    private String appraise_img;
    /**
     * Non-null while the order guide from RealStartOrderGuideEvent runs; while set, initData does
     * not seed from arguments and the delayed real-order guide does not start.
     */
    private OrderGuideHelper guideHelper;
    /**
     * Built lazily from the parent fragment's order map the first time GuideRefreshOrderData
     * arrives, then reused.
     */
    private List<HomeOrderAllBean.HomeRouteOrderInfoBean> orderList;
    private int index = 0;  //引导用的index指针

    /**
     * The list and flag go into the fragment arguments, and initData reads them back later, so
     * they survive the fragment being recreated.
     */
    public static CustomIzedOrderFragmentItem newInstance(ArrayList<HomeOrderAllBean.HomeRouteOrderInfoBean> orderList, boolean autoEnterRoute) {
        CustomIzedOrderFragmentItem customIzeOrderFragmentItem = new CustomIzedOrderFragmentItem();
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderList", orderList);
        bundle.putBoolean("autoEnterRoute", autoEnterRoute);
        customIzeOrderFragmentItem.setArguments(bundle);

        return customIzeOrderFragmentItem;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_customized;
    }

    //初始化view
    @Override
    protected void initViews() {
        custom_scrollview = rootView.findViewById(R.id.custom_scrollview);

        custom_order_convert_lv = rootView.findViewById(R.id.custom_order_convert_lv);
        custom_order_convert_lv.setOnClickListener(this);

        topLayout = rootView.findViewById(R.id.custom_top_layout);
        bottomLayout = rootView.findViewById(R.id.custom_bottom_layout);
        payTipLayout = rootView.findViewById(R.id.pay_tip_layout);

        rootView.findViewById(R.id.customer_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.enterCustomerCenter(activity);
            }
        });
    }

    /**
     * Re-run after every selection change, refresh and guide step, so each step here must be safe
     * to repeat; it registers on EventBus only once, and reads autoEnterRoute only on that first
     * call.
     */
    @Override
    protected void initData() {
        if (activity == null || activity.isFinishing())
            return;
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
            Bundle bundle = getArguments();
            if (bundle != null)
                shownGuide = bundle.getBoolean("autoEnterRoute", false);
        }

        // Cancels any guide start left over from an earlier call before the shown order changes.
        handler.removeCallbacksAndMessages(null);

        if (realOrderGuideHelper != null)
            realOrderGuideHelper.clearGuide();

        // Restores the last selection, so the same order is shown again after a restart or a
        // re-render.
        currentOrderId = PreferencesUtils.getString("key_customized_order_id");
        currentOrderIndex = PreferencesUtils.getInt("key_customized_order_index");
        appraise_img = activity.getIntent().getStringExtra("appraiseImg");

        ArrayList<HomeOrderAllBean.HomeRouteOrderInfoBean> orders = (ArrayList<HomeOrderAllBean.HomeRouteOrderInfoBean>) getArguments().getSerializable("orderList");
        // Seeds mOrders from the arguments only when the list is empty and no guide runs; later
        // calls keep what refreshes or guide events put into mOrders.
        if (guideHelper == null && mOrders.isEmpty() && !ListUtils.isEmpty(orders)) {
            mOrders.clear();
            mOrders.addAll(orders);
        }

        if (!ListUtils.isEmpty(mOrders)) {
            // The dialog is rebuilt on each call. Its callback saves the picked index and id, then
            // calls initData again to show that order.
            dialog = new SelectOrderDialog(activity, mOrders, currentOrderIndex, new SelectOrderDialog.OnItemClick() {
                @Override
                public void Click(int index) {
                    currentOrderIndex = index;
                    currentOrderId = mOrders.get(index).order_id;
                    PreferencesUtils.putString("key_customized_order_id", currentOrderId);
                    PreferencesUtils.putInt("key_customized_order_index",currentOrderIndex);
                    initData();
                }
            });
            // Clamps a stale index: with 3 orders a saved index of 3 becomes 2, the last order,
            // while a saved index of 5 fails the next check and becomes 0.
            if(currentOrderIndex == mOrders.size()) {
                currentOrderIndex = currentOrderIndex - 1;
            }
            if (currentOrderIndex >= mOrders.size())
                currentOrderIndex = 0;
            orderInfoBean = mOrders.get(currentOrderIndex);

            setPayExpiredTime();
            topLayout.initData(appraise_img, orderInfoBean);
            bottomLayout.initData(orderInfoBean);
            // The tip icon is only made visible here; other code hides it.
            if (showTipOrderId != null && showTipOrderId.equals(orderInfoBean.order_id))
                bottomLayout.findViewById(R.id.new_goods_tip_icon).setVisibility(View.VISIBLE);
            // Demo orders hide the bottom layout, and only real orders show the button that opens
            // the switch dialog.
            bottomLayout.setVisibility(orderInfoBean.isDemo ? View.GONE :View.VISIBLE);
            custom_order_convert_lv.setVisibility(orderInfoBean.isRealData ? View.VISIBLE : View.GONE);
        }

        // Posted so the scroll to the top runs after the new content has been laid out.
        custom_scrollview.post(new Runnable() {
            @Override
            public void run() {
                custom_scrollview.scrollTo(0, 0);
            }
        });
        // Each pull-to-refresh reloads the full list through requestOrderList.
        custom_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                requestOrderList();
            }
        });
        // Reads the tab index right before deciding on the guide.
        currentIndex = ((TabMainActivity) activity).currentIndex;
        showGuideLayout();
    }

    /**
     * Shows the payment deadline only for orders whose status is 1 and whose fellow_traveler is
     * not "1". sys_status_time is read as seconds; two days (172800 s) are added and the sum is
     * turned into milliseconds, so 1000000 gives (1000000 + 172800) * 1000 = 1172800000 ms.
     */
    private void setPayExpiredTime() {
        if (orderInfoBean != null && 1 == ConvertUtils.stringToInt(orderInfoBean.order_status) && payTipLayout != null && !"1".equals(orderInfoBean.fellow_traveler)) {
            payTipLayout.setVisibility(View.VISIBLE);
            TextView expiredTimeText = payTipLayout.findViewById(R.id.expired_time_text);
            String endTimeStr = DateTimeUtils.formatDate((ConvertUtils.stringToLong(orderInfoBean.sys_status_time) + 2 * 24 * 60 * 60) * 1000, "MM月dd日 HH:mm");
            SpannableStringUtils.setText(expiredTimeText, "订单将在" + endTimeStr + " 失效，请尽快支付", SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, 5, 12);
        } else {
            if (payTipLayout != null)
                payTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The real-order guide starts only for a real-data order with status of at least 2, when
     * shownGuide is false and key_shown_real_order_guide is not yet set.
     */
    private void showGuideLayout() {
        if (orderInfoBean == null)
            return;
        boolean showGuide = ConvertUtils.stringToInt(orderInfoBean.order_status) >= 2;
        showGuide = !shownGuide && orderInfoBean.isRealData && showGuide &&
                !PreferencesUtils.getBoolean("key_shown_real_order_guide");
        if (!showGuide)
            return;
        handler.removeCallbacksAndMessages(null);
        final View companionLayout = rootView.findViewById(R.id.choose_companion_layout);
        if (companionLayout != null) {
            // Posted so heights and screen positions are measured after layout. If the bottom of
            // the companion layout lies below the screen height minus 68dp, the content is
            // scrolled just enough to lift it above that line.
            companionLayout.post(new Runnable() {
                @Override
                public void run() {
                    int bottomHeight = AndroidPlatformUtil.dpToPx(68);
                    int maxY = AndroidPlatformUtil.getDeviceScreenHeight() - bottomHeight;
                    int[] location = new int[2];
                    companionLayout.getLocationOnScreen(location);
                    int titleLocationY = location[1] + companionLayout.getHeight();
                    //获取滚动视图顶边位置
                    if (custom_scrollview != null) {
                        custom_scrollview.getLocationOnScreen(location);
                        int scrollViewTop = location[1];
                        custom_scrollview.getRefreshableView().getLocationOnScreen(location);
                        // A negative top on the inner view means the content is already scrolled;
                        // that amount and the scroll view's own top are added, so the position is
                        // measured from the unscrolled content.
                        if (location[1] < 0) {
                            //如果y坐标小于零，计算距离底部距离
                            titleLocationY = titleLocationY + Math.abs(location[1]) + scrollViewTop;
                        }
                    }
                    // Example: screen height 1920 and 68dp equal to 204 px give maxY 1716, so a
                    // bottom at 1900 resets the scroll and then scrolls down by 184.
                    if (titleLocationY > maxY) {
                        custom_scrollview.getRefreshableView().scrollTo(0,0);
                        custom_scrollview.getRefreshableView().scrollBy(0,titleLocationY-maxY);
                    }
                }
            });
        }
        // After 500 ms it checks the tab again, because the user may have left the tab. The guide
        // gets the current scroll offset, and the started event tells other listeners that a guide
        // is on screen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentIndex = ((TabMainActivity) activity).currentIndex;
                if (currentIndex == 1 && guideHelper == null) {
                    int scrollY = custom_scrollview != null ? custom_scrollview.getRefreshableView().getScrollY() : 0;
                    shownGuide = true;
                    realOrderGuideHelper = new RealOrderGuideHelper(activity, scrollY, rootView);
                    realOrderGuideHelper.startOrderGuide();
                    EventBus.getDefault().post(new EventBusModel.OrderGuideStartedEvent());
                }
            }
        }, 500);
    }

    //请求订单列表
    protected void requestOrderList() {
        // Hides the switch dialog, because its list is about to be replaced.
        if (dialog != null && dialog.isShowing)
            dialog.hide();

        if (activity == null || activity.isFinishing())
            return;
        order_query = new ZnmCachedHttpQuery<HomeOrderAllBean>(activity, HomeOrderAllBean.class, new BaseHttpQuery.OnQueryFinishListener<HomeOrderAllBean>() {
            @Override
            public void onFinish(HomeOrderAllBean homeOrderAllBeanList) {
                if (custom_scrollview != null) {
                    // Marks the guide as shown, so the initData that follows a pull-to-refresh
                    // does not start the real-order guide.
                    shownGuide = true;
                    custom_scrollview.onRefreshComplete();
                }
                if (homeOrderAllBeanList != null && homeOrderAllBeanList.data != null && homeOrderAllBeanList.data.size() > 0) {
                    // Results are only merged when orders are already shown; with an empty mOrders
                    // nothing is rendered and nothing is saved.
                    if (mOrders != null && mOrders.size() > 0) {
                        //刷新更新订单 默认刷新后显示最近订单
                        if (ConvertUtils.stringToLong(homeOrderAllBeanList.data.get(0).create_time) <= ConvertUtils.stringToLong(mOrders.get(0).create_time)) {
                            // If the server's first order is not newer than the shown first order,
                            // the old selection is searched for by id. Each miss sets the index to
                            // 0 and a hit stops the loop, so a match at position 2 gives index 2.
                            for (int i = 0; i < homeOrderAllBeanList.data.size(); i++) {
                                if (!TextUtils.isEmpty(currentOrderId) && currentOrderId.equals(homeOrderAllBeanList.data.get(i).order_id)) {
                                    currentOrderIndex = i;
                                    currentOrderId = homeOrderAllBeanList.data.get(i).order_id;
                                    break;
                                } else
                                    currentOrderIndex = 0;
                            }
                            // Index 0 covers both a match at position 0 and no match at all;
                            // either way the first order's id is taken.
                            if (currentOrderIndex == 0) {
                                currentOrderIndex = 0;
                                currentOrderId = homeOrderAllBeanList.data.get(0).order_id;
                            }
                        } else {
                            //有新订单 默认最近下单的显示
                            currentOrderIndex = 0;
                            currentOrderId = homeOrderAllBeanList.data.get(0).order_id;
                        }
                        // Saved before initData, which reads the selection back from preferences.
                        PreferencesUtils.putString("key_customized_order_id", currentOrderId);
                        PreferencesUtils.putInt("key_customized_order_index",currentOrderIndex);

                        //修复刷新后 计时器时间不停的问题
                        setPassedTime(0);

                        // Replaces the contents in place; since mOrders is no longer empty,
                        // initData will not seed it again from the arguments.
                        mOrders.clear();
                        mOrders.addAll(homeOrderAllBeanList.data);
                        initData();
                    }

                } else {
                    //订单列表为空
                    EventBus.getDefault().post(new EventBusModel.NoCustomUpdate());
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (custom_scrollview != null) {
                    shownGuide = true;
                    custom_scrollview.onRefreshComplete();
                }
                EventBus.getDefault().post(new EventBusModel.NoCustomUpdate());
            }
        });

        // Both request methods send the same orderlist query with type 1.
        String url = String.format("tripapi/orderlist?type=%s", 1);
        order_query.doGetQuery(ServerConfig.urlWithSuffix(url));
    }

    /**
     * Same merge as requestOrderList, but the given id is set first, so the search after the reply
     * tries to select that order. Unlike requestOrderList, it leaves shownGuide unchanged, so the
     * initData that follows may still start the real-order guide.
     */
    protected void requestOrderListById(String order_id) {
        // An empty or null id keeps the current selection as the search target.
        if (!TextUtils.isEmpty(order_id)) {
            currentOrderId = order_id;
        }
        if (dialog != null && dialog.isShowing)
            dialog.hide();

        if (activity == null || activity.isFinishing())
            return;
        order_query = new ZnmCachedHttpQuery<HomeOrderAllBean>(activity, HomeOrderAllBean.class, new BaseHttpQuery.OnQueryFinishListener<HomeOrderAllBean>() {
            @Override
            public void onFinish(HomeOrderAllBean homeOrderAllBeanList) {
                if (custom_scrollview != null) {
                    custom_scrollview.onRefreshComplete();
                }
                if (homeOrderAllBeanList != null && homeOrderAllBeanList.data != null && homeOrderAllBeanList.data.size() > 0) {
                    // Logs the selection held before the merge.
                    LogUtil.i(LogUtil.out, "  index=" + currentOrderIndex + "  订单id=" + currentOrderId);
                    if (mOrders != null && mOrders.size() > 0) {
                        //刷新更新订单 默认刷新后显示最近订单
                        if (ConvertUtils.stringToLong(homeOrderAllBeanList.data.get(0).create_time) <= ConvertUtils.stringToLong(mOrders.get(0).create_time)) {
                            for (int i = 0; i < homeOrderAllBeanList.data.size(); i++) {
                                if (!TextUtils.isEmpty(currentOrderId) && currentOrderId.equals(homeOrderAllBeanList.data.get(i).order_id)) {
                                    currentOrderIndex = i;
                                    currentOrderId = homeOrderAllBeanList.data.get(i).order_id;
                                    break;
                                } else
                                    currentOrderIndex = 0;
                            }
                            if (currentOrderIndex == 0) {
                                currentOrderIndex = 0;
                                currentOrderId = homeOrderAllBeanList.data.get(0).order_id;
                            }
                        } else {
                            //有新订单 默认最近下单的显示
                            currentOrderIndex = 0;
                            currentOrderId = homeOrderAllBeanList.data.get(0).order_id;
                        }
                        PreferencesUtils.putString("key_customized_order_id", currentOrderId);
                        PreferencesUtils.putInt("key_customized_order_index",currentOrderIndex);

                        //修复刷新后 计时器时间不停的问题
                        setPassedTime(0);

                        mOrders.clear();
                        mOrders.addAll(homeOrderAllBeanList.data);
                        initData();
                    }

                } else {
                    //订单列表为空
                    EventBus.getDefault().post(new EventBusModel.NoCustomUpdate());
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (custom_scrollview != null) {
                    custom_scrollview.onRefreshComplete();
                }
                EventBus.getDefault().post(new EventBusModel.NoCustomUpdate());
                // Logs the error code and message of the failed order list request.
                LogUtil.i("请求我的订单出错：errCode=" + errCode + " errMsg:" + errMsg);
            }
        });

        String url = String.format("tripapi/orderlist?type=%s", 1);
        order_query.doGetQuery(ServerConfig.urlWithSuffix(url));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_order_convert_lv:
                if (dialog != null) {
                    if (dialog.isShowing) {
                        dialog.hide();
                    } else {
                        dialog.updateOrderList(currentOrderIndex, mOrders);
                        dialog.show();
                    }
                }
                break;

        }
    }

    @Override
    public void onDestroy() {
        if (topLayout != null) {
            topLayout.setExit(true);
        }
        NetworkImageView.close();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEvent(EventBusModel.ConfirmRequirementListener event) {
        // Uses a new Handler, not the shared field, so clearing the guide callbacks does not
        // cancel this 2-second delayed ad. The ad is shown only if the activity is still alive and
        // in the foreground when it runs.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (activity != null && !activity.isFinishing()) {
                    if (AndroidPlatformUtil.activityIsForeground(activity, activity.getClass().getName())) {
                        final CommonAdDialog adDialog = new CommonAdDialog(getContext(), R.drawable.reserve_ad_image);
                        adDialog.show();
                        adDialog.setButtonOnClickListener("了解代预订服务", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebViewActivity.enter(getContext(), "代预订服务", PreferencesUtils.getString("key_booking_intro"));
                                adDialog.hide();
                            }
                        });
                    }
                }
            }
        }, 2000);
    }

    /**
     * Passes the lock state and the time between lock and unlock to the top layout.
     */
    public void onEventMainThread(EventBusModel.LockedTime event) {
        setLocked(event.isLocked);
        setPassedTime(event.unlockTime);
        LogUtil.i(LogUtil.out, " 是否锁屏:" + event.isLocked + "  锁屏到解锁之间的时间:" + event.unlockTime);
    }

    public void setColseDialog() {
        if (dialog != null)
            dialog.hide();
    }

    public void setLocked(boolean locked) {
        if (topLayout != null){
            topLayout.setLocked(locked);
        }
    }

    /**
     * Called with 0 after each successful refresh and with the unlock time from LockedTime events.
     */
    public void setPassedTime(long time) {
        if (topLayout != null){
            topLayout.setPassedTime(time);
        }
    }

    /**
     * Replaces the shown orders from outside, marks the guide as shown and re-renders; initData
     * clamps the saved index if the new list is shorter.
     */
    public void updateOrderList(ArrayList<HomeOrderAllBean.HomeRouteOrderInfoBean> orders) {
        mOrders.clear();
        mOrders.addAll(orders);
        shownGuide = true;
        initData();
    }

    //接收首页我的订单有更新操作时发送的广播
    public void onEvent(EventBusModel.UpdateHomeOrder event) {
        // Only update == 1 resets the selection, both in memory and in preferences, so the next
        // render shows the first order.
        if (event.update == 1) {
            currentOrderId = "";
            currentOrderIndex = 0;
            PreferencesUtils.putString("key_customized_order_id", "");
            PreferencesUtils.putInt("key_customized_order_index", 0);
        }
    }

    /**
     * Clears only the in-memory selection; the saved preferences keep the old values.
     */
    public void onEventMainThread(EventBusModel.NoCustomUpdate event) {
        currentOrderId = "";
        currentOrderIndex = 0;
    }

    //真实订单引导
    public void onEventMainThread(EventBusModel.RealStartOrderGuideEvent event) {
        //当前不是索引为1的tab时直接返回
        if (((TabMainActivity) activity).currentIndex != 1)
            return;
        // Starts the order guide on the order now shown and also hands the helper to the activity;
        // guideHelper stays set until OrderGuideFinishedEvent.
        index = 0;
        guideHelper = new OrderGuideHelper(activity, rootView, orderInfoBean);
        guideHelper.startOrderGuide();
        ((TabMainActivity) activity).guideHelper = guideHelper;
    }

    /**
     * Cancels a pending guide start and removes a real-order guide already on screen.
     */
    public void onEvent(EventBusModel.ClearRealOrderGuideEvent event) {
        handler.removeCallbacksAndMessages(null);
        if (realOrderGuideHelper != null)
            realOrderGuideHelper.clearGuide();
    }

    /**
     * After the guide ends, the real-order guide may be scheduled again and initData may seed from
     * the arguments again.
     */
    public void onEvent(EventBusModel.OrderGuideFinishedEvent event) {
        shownGuide = false;
        guideHelper = null;
    }

    public void onEventMainThread(EventBusModel.StartMakeOrder event) {
        // Scrolls the content smoothly back to the top when a StartMakeOrder event arrives.
        if (custom_scrollview != null) {
            custom_scrollview.getRefreshableView().smoothScrollTo(0, 0);
        }
    }

    //订单引导切换订单后发送的通知
    public void onEvent(EventBusModel.GuideRefreshOrderData event) {
        // Only handled while the guide from RealStartOrderGuideEvent runs.
        if (guideHelper == null)
            return;

        Fragment fragment = getParentFragment();
        if (fragment != null && fragment instanceof CustomContainerFragment){
            // Takes three sample orders from the parent's map by key and clears isRealData on
            // those same objects, so initData hides the switch button for them.
            if (orderList == null) {
                orderList = new ArrayList<>();
                Map<String, HomeOrderAllBean.HomeRouteOrderInfoBean> orderMap = ((CustomContainerFragment) fragment).orderMap;
                orderList.add(orderMap.get("2-2-0"));
                orderList.add(orderMap.get("2-3-0"));
                orderList.add(orderMap.get("2-3-1"));

                for (HomeOrderAllBean.HomeRouteOrderInfoBean order : orderList) {
                    order.isRealData = false;
                }

            }
            // event.index counts from 1: an index of 1 shows orderList[0] and 3 shows
            // orderList[2], 0 or less is clamped to 0, and 4 or more returns without changes.
            index = event.index - 1;
            if (index < 0)
                index = 0;
            LogUtil.i("EventIndex====orderIndex====" + index + " orderList==" + orderList.size());
            if (index >= orderList.size())
                return;

            // Shows just one guide order. With a single-item list, initData turns a saved index of
            // 1 or more into 0, so that order is the one shown.
            mOrders.clear();
            mOrders.add(orderList.get(index));
            initData();
            // Passes the shown order to the guide so its steps match it.
            guideHelper.updateOrderData(orderList.get(index));
        }
    }

    /**
     * Switching to tab 1 re-checks whether the real-order guide should start.
     */
    public void onEventMainThread(EventBusModel.SwitchTabEvent event) {
        currentIndex = event.currentIndex;
        if (currentIndex == 1)
            showGuideLayout();
    }

    public void onEventMainThread(EventBusModel.NewOrderEvent event) {
        // A new order cancels a pending guide start. If no real-order guide was created yet,
        // shownGuide is set so it will not start later.
        handler.removeCallbacksAndMessages(null);
        if (realOrderGuideHelper != null)
            realOrderGuideHelper.clearGuide();
        else
            shownGuide = true;
    }

    public void onEventMainThread(EventBusModel.UpdateVipInfo event) {
        // Asks the bottom layout to update its open-VIP view after a VIP info change.
        if (bottomLayout != null)
            bottomLayout.setOpenVipVisible();
    }

    public void onEvent(EventBusModel.AddNewGoodsEvent event) {
        // Takes effect on the next initData, which shows the tip icon if this id matches the shown
        // order.
        showTipOrderId = event.orderId;
    }

    public void onEvent(EventBusModel.CloseNewGoodsTipEvent event) {
        showTipOrderId = null;
    }
}
