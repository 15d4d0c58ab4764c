/*
 * Shows one order on a page of HomeFragmentBack's pager; the order bean goes in through
 * newInstance and is read back in initData. initData picks binder objects by the numeric
 * order_status, and for statuses 3 to 5 it passes the first route to handleRouteAction. updateTime
 * adds an elapsed amount to the order's server system_time to refresh the waiting text for
 * statuses 1 and 2 and the payment countdown for status 3. setupRoutes turns the route list into
 * views for an inner route pager, with dots when there is more than one route. The other public
 * methods wire buttons, images and the finish-order request.
 */
package com.talnono.znm.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.znm.util.ConvertUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talnono.app.R;
import com.talnono.designer_app.util.TimeUtils;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.HomeOrderAllBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.widget.CommentDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单的通用展示
 **/
public class HomeOrderAllFragment extends BaseFragment {

    String label;


    long elapsedTime;

    LinearLayout rootLayout;
    LinearLayout bottomLayout;
    MyRoutePageAdapter routeAdapter;
    ViewGroup routeDotsLayout;
    ViewPager routePager;
    DisplayImageOptions imageOptions;
    HomeOrderAllBean.HomeOrderAllinfoBean orderInfo;
    /**
     * One inflated view per route, appended by setupRoutes; MyRoutePageAdapter serves pages
     * straight from this list.
     */
    private List<View> routeViews = new ArrayList<View>();


    /**
     * The pages are the prebuilt views themselves: instantiateItem adds the view and returns it as
     * the page key, and isViewFromObject compares by identity.
     */
    public class MyRoutePageAdapter extends PagerAdapter {
        private HomeOrderAllFragment fragment;

        public MyRoutePageAdapter() {
            this.fragment = HomeOrderAllFragment.this;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view instantiateItem added; the view stays in routeViews, so it can
            // be shown again.
            container.removeView(fragment.routeViews.get(position));
        }

        @Override
        public int getCount() {
            return fragment.routeViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(fragment.routeViews.get(position), 0);
            return fragment.routeViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object arg1) {

            return view == arg1;
        }
    }


    public static HomeOrderAllFragment newInstance(HomeOrderAllBean.HomeOrderAllinfoBean param1) {
        HomeOrderAllFragment fragment = new HomeOrderAllFragment();
        Bundle args = new Bundle();
        // Stored under the same key initData reads back.
        args.putSerializable("mhomeOrderAllinfoBean", param1);
        fragment.setArguments(args);
        return fragment;
    }

    // 高亮当前路线对应的点
    static void selectRouteDot(HomeOrderAllFragment fragment, int position) {
        // Every dot is repainted: the one at position gets the selected drawable and all others
        // the default, so a position past the end leaves every dot unselected.
        for (int i = 0; i < fragment.routeDotsLayout.getChildCount(); i++) {
            if (i == position) {
                fragment.routeDotsLayout.getChildAt(i).setBackgroundResource(R.drawable.home_select_route_poi);
            } else {
                fragment.routeDotsLayout.getChildAt(i).setBackgroundResource(R.drawable.home_default_route_poi);
            }
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_order_all;
    }

    @Override
    public final void updateTime(long elapsedTime) {
        // Nothing happens until the order and its server time exist; system_time and the other
        // times must be numeric strings, or Long.parseLong throws.
        if (orderInfo == null || TextUtils.isEmpty(orderInfo.system_time)) {
            return;
        }
        long systemTime = Long.parseLong(orderInfo.system_time);
        // A non-positive server time or a missing status also skips the update.
        if (systemTime <= 0 || TextUtils.isEmpty(orderInfo.order_status)) {
            return;
        }

        // Status 1 counts from create_time, status 2 from pay_time, and status 3 counts down to
        // last_pay_time; other statuses are ignored. The current time is system_time plus
        // elapsedTime, so a system_time of 1000 with elapsedTime 30 gives 1030.
        if (orderInfo.order_status.equals("1")
                && !TextUtils.isEmpty(orderInfo.create_time) && Long.parseLong(orderInfo.create_time) > 0) {
            handleRestTime(orderInfo.create_time, orderInfo.order_status, systemTime, elapsedTime);
        } else if (orderInfo.order_status.equals("2")) {
            String createTime = "";
            // Without a pay_time nothing is refreshed for status 2.
            if (!TextUtils.isEmpty(orderInfo.pay_time)) {
                createTime = orderInfo.pay_time;
                handleRestTime(createTime, orderInfo.order_status, systemTime, elapsedTime);
            }
        } else if (orderInfo.order_status.equals("3") && !TextUtils.isEmpty(orderInfo.last_pay_time)
                && Long.parseLong(orderInfo.last_pay_time) > 0) {
            String countDownTime = TimeUtils.getCountDown(Long.parseLong(orderInfo.last_pay_time),
                    systemTime
                            + elapsedTime);
            // A non-empty countdown with routes present goes to PayCountDownBinder; otherwise the
            // route on the pager's current page is passed to handleRouteAction as status 3.
            if (!TextUtils.isEmpty(countDownTime) && orderInfo.route_list != null && orderInfo.route_list.size() > 0) {
                new PayCountDownBinder(this, getActivity(), orderInfo, countDownTime);

            } else {
                handleRouteAction(orderInfo, routePager.getCurrentItem(), 3);
            }
        }
    }


    // 更新已等待时间
    private void handleRestTime(String time, String status, long systemTime, long elapsedTime) {
        long createTime = Long.parseLong(time);
        // Uses the same current-time sum as updateTime; time must be a numeric string.
        String newTime = TimeUtils.getWaitTime(createTime, systemTime + elapsedTime);
        // Only statuses 1 and 2 change views; any other number falls through and does nothing.
        switch (Integer.parseInt(status)) {
            case 1:
                // Views are looked up in bottomLayout on each call, and absent ones are skipped.
                TextView tvOrderWaitPayTitle = (TextView) bottomLayout.findViewById(R.id.order_ok);
                if (tvOrderWaitPayTitle != null) {
                    tvOrderWaitPayTitle.setText("已等待 " + newTime);
                }

                break;

            case 2:
                // Empty waiting text leaves the status 2 views untouched.
                if (!TextUtils.isEmpty(newTime)) {
                    TextView statusTitle = (TextView) bottomLayout.findViewById(R.id.tv_order_status_tile);
                    TextView orderOkText = (TextView) bottomLayout.findViewById(R.id.order_ok);
                    if (statusTitle != null) {
                        // is_remind 1 turns order_ok into a remind action with a highlight color
                        // and a click listener; otherwise it shows the in-design text in grey and
                        // no listener is set.
                        if (orderInfo.is_remind == 1) {
                            orderOkText.setText("提醒交付路线");
                            orderOkText.setTextColor(Color.parseColor("#00c8d7"));
                            orderOkText.setOnClickListener(new RemindDeliveryClickListener(this));
                        } else {
                            orderOkText.setText("路线设计中");
                            orderOkText.setTextColor(Color.parseColor("#999999"));
                        }
                        statusTitle.setText("已等待 " + newTime);
                    }
                }
                break;

        }
    }

    public final void bindClick(View v, final View clickView) {
        // A click on v goes to TargetViewClickListener, which is given clickView.
        v.setOnClickListener(new TargetViewClickListener(this, clickView));
    }

    /**
     * Null buttons are skipped. btn1 is hidden when str1 is empty; btn2's listener takes str6,
     * str3, str2 and str4 in that order; btn3's listener takes str5.
     */
    public final void bindButtons(final View btn1, final View btn2, final View btn3, final String str1, final String str2, final String str3, final String str4, final String str5, final String str6) {
        if (btn1 != null) {
            if (TextUtils.isEmpty(str1)) {
                btn1.setVisibility(View.GONE);
            } else {
                btn1.setOnClickListener(new FirstButtonClickListener(this, str1));
            }
        }

        if (btn2 != null) {
            btn2.setOnClickListener(new SecondButtonClickListener(this, str6, str3, str2, str4));
        }
        if (btn3 != null) {
            btn3.setOnClickListener(new ThirdButtonClickListener(this, str5));
        }
    }

    // 路线内的事件
    public final void handleRouteAction(HomeOrderAllBean.HomeOrderAllinfoBean orderInfo, int currentPage, int orderStatus) {


        // A missing or empty route list does nothing; otherwise currentPage must be a valid index
        // into route_list.
        if (orderInfo.route_list != null && orderInfo.route_list.size() > 0) {
            HomeOrderAllBean.HomeOrderAllRouteListBean route = orderInfo.route_list.get(currentPage);
            int bookingWay = 0;
            if (!TextUtils.isEmpty(orderInfo.booking_way)) {
                bookingWay = Integer.parseInt(orderInfo.booking_way);
            }

            switch (orderStatus) {
                case 3:  //  付款路线
                    Double price = ConvertUtils.stringToDouble(route.total_price);
                    // has_reserve "1" selects the reserved-route pay binder with the parsed
                    // total_price; any other value, or none, uses RoutePayBinder with the route.
                    if (!TextUtils.isEmpty(route.has_reserve) && Integer.parseInt(route.has_reserve) == 1) {
                        new ReservedRoutePayBinder(this, getActivity(), orderInfo, currentPage, price);
                    } else {
                        new RoutePayBinder(this, getActivity(), orderInfo, route);
                    }
                    break;
                case 4: // 交付页面
                    new RouteDeliveryBinder(this, getActivity(), orderInfo, currentPage, route);
                    break;

                case 5:
                    new RouteFinalPaymentBinder(this, getActivity(), orderInfo, currentPage, route);
                    break;

                // Statuses other than 3, 4 and 5 build nothing.
                default:
                    break;
            }
        }
    }


    @Override
    protected final void initData() {
        // Images are cached in memory and on disk, cleared before loading, scaled exactly to the
        // view, decoded as RGB_565 (2 bytes per pixel instead of 4) and oriented by EXIF data;
        // loadImages and setupRoutes use these options.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).resetViewBeforeLoading(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).build();
        orderInfo = (HomeOrderAllBean.HomeOrderAllinfoBean) getArguments().getSerializable("mhomeOrderAllinfoBean");

        // Without an order or a status, no binders are created.
        if (orderInfo == null || TextUtils.isEmpty(orderInfo.order_status)) {
            return;
        }

        // Statuses 1, 2, 11 and 12 each get a top and a bottom binder; 3, 4 and 5 get a top
        // binder, then handleRouteAction for route 0 with the same status. For example, "4" builds
        // DeliveredOrderTopBinder and then RouteDeliveryBinder for the first route; any other
        // number builds nothing.
        switch (Integer.parseInt(orderInfo.order_status)) {

            case 1:
                new WaitingOrderTopBinder(this, getActivity(), orderInfo);
                new WaitingOrderBottomBinder(this, getActivity(), orderInfo);
                break;

            case 2:
                new DesigningOrderTopBinder(this, getActivity(), orderInfo);
                new DesigningOrderBottomBinder(this, getActivity(), orderInfo);
                break;

            case 11:
                new RejectedOrderTopBinder(this, getActivity(), orderInfo);
                new RejectedOrderBottomBinder(this, getActivity(), orderInfo);
                break;

            case 12:
                new CanceledOrderTopBinder(this, getActivity(), orderInfo);
                new CanceledOrderBottomBinder(this, getActivity(), orderInfo);
                break;


            case 3:
                new PayOrderTopBinder(this, getActivity(), orderInfo);
                handleRouteAction(orderInfo, 0, 3);
                break;

            case 4:
                new DeliveredOrderTopBinder(this, getActivity(), orderInfo);
                handleRouteAction(orderInfo, 0, 4);
                break;

            case 5:
                new FinishedOrderTopBinder(this, getActivity(), orderInfo);
                handleRouteAction(orderInfo, 0, 5);
                break;

            default:
                break;
        }
    }

    public final void finishOrder(final String order_id, final String routeHash, final CommentDialog.CommentDesignerModel model) {
        // Sends order_id and route_hash to custom/doneorder; the reply goes to DoneOrderListener
        // along with the comment model and the order id.
        ProtocolRequest p = new ProtocolRequest(getActivity(), BaseProtocolBean.class, new DoneOrderListener(this, model, order_id));
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_id", order_id);
        params.put("route_hash", routeHash);
        p.request(ApiUrls.getUrl("custom/doneorder"), params);
    }

    /**
     * Each URL pairs with the view of the same number: a non-empty URL is loaded into it with that
     * slot's listener, and an empty one hides the view.
     */
    public final void loadImages(String imgUrl1, String imgUrl2, String imgUrl3, String imgUrl4, ImageView imageView1, ImageView imageView2, ImageView imageView3, ImageView imageView4) {

        if (!TextUtils.isEmpty(imgUrl1)) {
            ImageLoader.getInstance().displayImage(imgUrl1, imageView1, imageOptions, new FirstImageLoadListener(imageView1));
        } else {
            imageView1.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(imgUrl2)) {
            ImageLoader.getInstance().displayImage(imgUrl2, imageView2, imageOptions, new SecondImageLoadListener(imageView2));
        } else {
            imageView2.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(imgUrl3)) {
            ImageLoader.getInstance().displayImage(imgUrl3, imageView3, imageOptions, new ThirdImageLoadListener(imageView3));
        } else {
            imageView3.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(imgUrl4)) {
            ImageLoader.getInstance().displayImage(imgUrl4, imageView4, imageOptions, new FourthImageLoadListener(imageView4));
        } else {
            imageView4.setVisibility(View.GONE);
        }


    }

    public final void setupRoutes(final ArrayList<HomeOrderAllBean.HomeOrderAllRouteListBean> route_list) {

        // When dots already exist, they are removed and the passed list itself is emptied, so the
        // size check below returns and nothing is built.
        if (routeDotsLayout.getChildCount() > 0) {
            routeDotsLayout.removeAllViews();
            route_list.clear();
        }
        // An empty list yields no dots and no route views.
        if (route_list.size() == 0) {
            return;
        }
        for (int i = 0; i < route_list.size(); i++) {
            // A single route gets no dot; with more, the first dot starts selected, as
            // selectRouteDot would set for position 0.
            if (route_list.size() != 1) {
                ImageView point = new ImageView(getActivity());
                if (i == 0) {
                    point.setBackgroundResource(R.drawable.home_select_route_poi);
                } else {
                    point.setBackgroundResource(R.drawable.home_default_route_poi);
                }
                // Dots are 6 dp squares converted by dpToPx, with margins of 5 raw pixels.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(AndroidPlatformUtil.dpToPx(6, getActivity()), AndroidPlatformUtil.dpToPx(6, getActivity())));
                layoutParams.leftMargin = 5;
                layoutParams.rightMargin = 5;
                routeDotsLayout.addView(point, layoutParams);
            }

            View routeView;
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // Inflated without a parent; the adapter attaches it when the pager shows that page.
            routeView = inflater.inflate(R.layout.home_pager_order, null);
            View rootLay = routeView.findViewById(R.id.route_root);
            // The listener gets the whole list and this route's index.
            rootLay.setOnClickListener(new RouteClickListener(this, route_list, i));

            ImageView pagerIcon = (ImageView) routeView.findViewById(R.id.route_icon);
            ImageLoader.getInstance().displayImage(route_list.get(i).icon, pagerIcon, imageOptions);
            TextView title = (TextView) routeView.findViewById(R.id.route_title);
            title.setText(route_list.get(i).title);
            TextView date = (TextView) routeView.findViewById(R.id.route_date);
            // The date field shows start_date and end_date joined by a dash, and tag1, tag2 and
            // tag3 fill the three number fields in that order.
            date.setText(route_list.get(i).start_date + "-" + route_list.get(i).end_date);
            TextView avageSpend = (TextView) routeView.findViewById(R.id.avg_spend_number);
            avageSpend.setText(route_list.get(i).tag1);
            TextView activePoi = (TextView) routeView.findViewById(R.id.active_poi_number);
            activePoi.setText(route_list.get(i).tag2);
            TextView selectedFoodSize = (TextView) routeView.findViewById(R.id.selected_food_size);
            selectedFoodSize.setText(route_list.get(i).tag3);

            routeView.findViewById(R.id.route_title);
            ZnmApplication.getTypeface();
            routeView.findViewById(R.id.route_date);
            ZnmApplication.getTypeface();
            routeView.findViewById(R.id.avg_spend_title);
            ZnmApplication.getTypeface();
            routeView.findViewById(R.id.active_poi_title);
            ZnmApplication.getTypeface();
            routeView.findViewById(R.id.selected_food_title);
            ZnmApplication.getTypeface();
            routeView.findViewById(R.id.avg_spend_number);
            ZnmApplication.getTypeface();
            routeView.findViewById(R.id.active_poi_number);
            ZnmApplication.getTypeface();
            routeView.findViewById(R.id.selected_food_size);
            ZnmApplication.getTypeface();
            // Appended, so each call adds one view per route to what routeViews already holds.
            routeViews.add(routeView);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Removes any entry under android:support:fragments that the superclass wrote into the
            // bundle.
            outState.remove("android:support:fragments");
        }
    }


    @Override
    protected final void initViews() {
        // rootView comes from the base class; bottomLayout found here is what handleRestTime
        // searches, so updateTime depends on this lookup having run.
        rootLayout = (LinearLayout) rootView.findViewById(R.id.order_all_root);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.order_bottom);
    }


}
