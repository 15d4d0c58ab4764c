/*
 * Shows a booking screen whose pages depend on the launch extras and on the booking list fetched
 * from the server. initData reads the extras, registers for EventBus events and, unless a new
 * booking recommendation was requested, calls requestBookingData; that callback may set
 * unFinishOrder, and both paths end with notifyLoadFinish(STATE_CONTENT). initActivity reads the
 * fields set there to choose between a single MyBookingFragment page and the recommend/my-booking
 * pair, then wires the pager, the tab indicator and the navigation bar. A SwitchToMyReserve event
 * jumps the pager to its second page.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.calberia.buildins.commonnavigator.CommonNavigator;
import com.calberia.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.calberia.buildins.commonnavigator.abs.IPagerIndicator;
import com.calberia.buildins.commonnavigator.abs.IPagerTitleView;
import com.calberia.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.calberia.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.calberia.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.calberia.controller.MagicIndicator;
import com.calberia.controller.ViewPagerHelper;
import com.talnono.app.R;
import com.talnono.znm.adapter.ViewPagerCommonAdapter;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.ReserveBean;
import com.talnono.znm.fragment.DesignerRecommendFragment;
import com.talnono.znm.fragment.MyBookingFragment;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CommonNavigationBar;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BookingManifestActivity extends BaseProgressActivity {
    /**
     * Read from the "order_type" extra with default 0; a positive value selects the single-page
     * layout when an unfinished order exists, and picks the paged order list URL over the
     * trip-order filter.
     */
    private int orderTyple;
    private MagicIndicator mMagicindicator;
    private ViewPager mViewPager;
    public CommonNavigationBar navigationBar;
    private Context mContext;
    private String fellowTraveler;
    /**
     * Only the requestBookingData callback sets this to true, so it stays false when the request
     * fails or is skipped.
     */
    private boolean unFinishOrder;//未完成的预约单
    private String orderId;
    private boolean new_booking_recommend;
    /**
     * Passed to each MyBookingFragment; onFinish replaces this reference with the response list
     * rather than filling the existing one.
     */
    private List<ReserveBean.DataBean> mBookBeanList = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Always two titles, even when initActivity builds only one page; the indicator is hidden in
     * that case.
     */
    private String[] FragmentTitles = {"定制师推荐", "我的预订"};

    public static void enter(Context context, String orderId, int orderType, String route_id, String fellowTraveler, boolean new_booking_recommend) {
        Intent intent = new Intent(context, BookingManifestActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("order_type", orderType);
        intent.putExtra("route_id", route_id);
        intent.putExtra("fellow_traveler", fellowTraveler);
        intent.putExtra("new_booking_recommend", new_booking_recommend);
        context.startActivity(intent);
    }

    /**
     * Sets only route_id and my_route, so initData sees order_type 0, null order_id and
     * fellow_traveler, and new_booking_recommend false, and therefore requests booking data.
     */
    public static void enter(Context context, String route_id, String my_route) {
        Intent intent = new Intent(context, BookingManifestActivity.class);
        intent.putExtra("route_id", route_id);
        intent.putExtra("my_route", my_route);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_booking_manifest;
    }

    @Override
    protected void getViews() {
        mMagicindicator = findViewById(R.id.manifest_book_magicindicator);
        mViewPager = findViewById(R.id.manifest_book_view_pager);
        navigationBar = findViewById(R.id.book_navigationbar);
        navigationBar.hideBottomLine();
    }

    @Override
    protected void initActivity() {
        Drawable drawable = getResources().getDrawable(R.drawable.info_icon);
        // The right-hand text opens a web page whose URL is read from the "key_booking_intro"
        // preference.
        navigationBar.setRightTextIcon(drawable, 8, getResources().getColor(R.color.b2),
                "代预订", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebViewActivity.enter(mContext, "预订服务", PreferencesUtils.getString("key_booking_intro"));//代预订
                    }
                });

        // Single-page mode: an order type above 0 with at least one unfinished booking shows only
        // the booking list, starting with no title and the f6 background.
        if (orderTyple > 0 && unFinishOrder) {
            navigationBar.setTitle("");
            navigationBar.hideRightText();
            navigationBar.setRootLayoutBackground(R.color.f6);

            mFragmentList.add(new MyBookingFragment(mBookBeanList, new MyBookingFragment.ScrollListener() {
                @Override
                public void onScroll(int top) {//如果 ！(orderTyple > 0)，界面滚动时不处理
                    if (orderTyple > 0) {
                        // The bar follows the list scroll: at the top (top 0 or less) it is blank
                        // with background f6; once scrolled, for example top 40, it shows its
                        // title, bottom line and background b5.
                        if (top <= 0) {
                            navigationBar.setTitle("");
                            navigationBar.hideBottomLine();
                            navigationBar.setRootLayoutBackground(R.color.f6);
                        } else {
                            navigationBar.setTitle("预订订单");
                            navigationBar.showBottomLine();
                            navigationBar.setRootLayoutBackground(R.color.b5);
                        }
                    }
                }
            }));

        } else {
            //更改导航栏
            navigationBar.setTitle("预订");
            navigationBar.setRootLayoutBackground(R.color.b5);
            //加载定制师推荐 我的预订
            mFragmentList.add(new DesignerRecommendFragment());

            // 添加我的预订页，同行人为"1"时不添加
            if (!"1".equalsIgnoreCase(fellowTraveler)) {
                // A null fellowTraveler also adds this page, because "1".equalsIgnoreCase(null) is
                // false.
                mFragmentList.add(new MyBookingFragment(mBookBeanList, null));
            }
        }

        // With two pages the tab indicator serves as the separator, so the bar's bottom line is
        // hidden; with one page the line shows only when orderTyple is 0 or less.
        if (mFragmentList.size() > 1) { //定制师推荐 我的预订
            mMagicindicator.setVisibility(View.VISIBLE);
            navigationBar.hideBottomLine();
        } else {
            mMagicindicator.setVisibility(View.GONE);
            if (!(orderTyple > 0)) {
                navigationBar.showBottomLine();
            } else {
                navigationBar.hideBottomLine();
            }
        }
        mViewPager.setAdapter(new ViewPagerCommonAdapter(getSupportFragmentManager(), mFragmentList));
        initMagicIndicator();
        mViewPager.setOffscreenPageLimit(mFragmentList.size());//所有子fragment不销毁
        if (mFragmentList.size() > 1) { //显示推荐或我的预订
            // Example: opened without the recommendation flag and with an order whose status is 2,
            // the pager starts on the last page, My Bookings, instead of the designer
            // recommendations.
            if (!new_booking_recommend && unFinishOrder) {//新的预订推荐时显示定制师推荐
                mViewPager.setCurrentItem(mFragmentList.size() - 1);  //显示我的预订
            }
        }
    }

    @Override
    protected void initData() {
        // The guard keeps a second call from registering this activity twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initActivity's click listener and initMagicIndicator both use mContext, so it has to be
        // assigned here first.
        mContext = this;
        orderId = getIntent().getStringExtra("order_id");
        fellowTraveler = getIntent().getStringExtra("fellow_traveler");
        orderTyple = getIntent().getIntExtra("order_type", 0);
        // 判断是否新的预订推荐
        new_booking_recommend = getIntent().getBooleanExtra("new_booking_recommend", false);
        //	获取预订数据list
        if(!new_booking_recommend) {//新的预订推荐不需要请求预订数据
            requestBookingData();
        } else {//不需要获取接口数据
            //请求接口数据结束
            notifyLoadFinish(STATE_CONTENT);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops onEvent from reaching a destroyed pager.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Called through EventBus; index 1 is My Bookings only in the two-page layout.
     */
    public void onEvent(EventBusModel.SwitchToMyReserve switchToMyReserve) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(1);
        }
    }

    /**
     * Builds the tab strip from FragmentTitles and binds it to mViewPager, so swipes move the line
     * indicator and a title tap selects its page.
     */
    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // A scroll pivot of 0.8 is passed to CommonNavigator.
        commonNavigator.setScrollPivotX(0.8f);
        final CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return FragmentTitles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setColors(new Integer[]{getResources().getColor(R.color.z1)});
                indicator.setLineHeight((float) AndroidPlatformUtil.dpToPx(2, mContext));
                indicator.setMode(1);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setTextSize(14);
                titleView.setNormalColor(getResources().getColor(R.color.b2));
                titleView.setSelectedColor(getResources().getColor(R.color.z1));
                titleView.setText(FragmentTitles[index]);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                // The first title gets weight 2.0 and the second 1.2; any further index would get
                // 1.0.
                return index == 0 ? 2.0f : (index == 1 ? 1.2f : 1.0f);
            }
        };

        // In adjust mode the titles share the strip width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(commonNavigatorAdapter);
        mMagicindicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicindicator, mViewPager);
    }

    //请求预订数据集合
    public void requestBookingData() {
        // Requests bookings for the trip in orderId when orderTyple is 0, otherwise the first page
        // of all bookings; errors are only logged, and the screen still leaves its loading state.
        new ProtocolRequest<>(mContext, ReserveBean.class, new BaseHttpQuery.OnQueryFinishListener<ReserveBean>() {
            @Override
            public void onError(int code, String errMsg) {
                LogUtil.i(LogUtil.out, " 接口请求出错 code=" + code + "  errmsg=" + errMsg);
                //请求接口数据结束
                notifyLoadFinish(STATE_CONTENT);
            }

            @Override
            public void onFinish(ReserveBean mReserveBean) {
                // A null response or an empty data list leaves mBookBeanList and unFinishOrder as
                // they were.
                if (mReserveBean != null && !ListUtils.isEmpty(mReserveBean.data)) {
                    mBookBeanList = mReserveBean.data;
                    for (ReserveBean.DataBean dataBean : mBookBeanList) {
                        //未完成的预订单订单状态 <=3
                        if (ConvertUtils.stringToInt(dataBean.status) <= 3) {
                            unFinishOrder = true;
                            break;
                        }
                    }
                }
                //请求接口数据结束
                notifyLoadFinish(STATE_CONTENT);
            }

        }).request(ServerConfig.urlWithSuffix(orderTyple == 0 ? ("booking/orderlist?trip_order_id=" + orderId) : "booking/orderlist?page=1"));
    }
}
