/*
 * Shows the detail page of one travel route as a single list built from a server response, mixing
 * a header, service offers, per-day headings, stops and transport legs, plus a day overview panel
 * and the share and praise bar taken from the host RouteDetailActivity. loadData reads the route
 * and order identifiers from the launching intent, registers for EventBus events, starts the
 * location service and sends the route request. buildRouteItems flattens the response into
 * routeItems and overviewDays, and initData wires the adapters, share info and click listeners.
 * RouteDetailAdapter draws each row by its numeric type, and the listener objects are handed this
 * fragment so they can reach its package-visible fields.
 */
package com.talnono.znm.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.manager.UserManager;
import com.zenderix.fdtlib.prefs.PushPrefs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.talnono.app.R;
import com.talnono.znm.activity.LoginRegActivity;
import com.talnono.znm.activity.RouteDetailActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.bean.RouteDetailBean;
import com.talnono.znm.bean.RouteDetailModel;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.service.LocationService;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.util.DistanceUtils;
import com.talnono.znm.view.RoundedTransformationBuilder;
import com.talnono.znm.view.RouteTrafficContentItemView;
import com.talnono.znm.view.ShareNavigationBarForRouteDetail;
import com.talnono.znm.widget.ExpandTextView;
import com.talnono.znm.widget.RoundAngleImageViewForRoute;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the state shared between the list adapter, the static builder helpers and the listener
 * classes, which get this fragment passed in and read or change these package-visible fields
 * directly.
 */
public class RouteDetailFragment extends BaseProgressFragment {

    /**
     * Height-to-width ratio of the header image, two thirds; a screen 1080 pixels wide gives an
     * image 720 pixels tall.
     */
    private static float ASPECT_RATIO = 0.6666667f;

    ListView mainListView;

    LinearLayout mainTipLayout;
    TextView dailyNumText;
    TextView dailyDateText;
    TextView dailyTitleText;

    private TextView customText;
    LinearLayout overviewLayout;

    BaseAdapter overviewAdapter;

    View contentView;

    private DisplayImageOptions displayOptions;

    public void setShareNavBar(ShareNavigationBarForRouteDetail shareNavBar) {
        this.shareNavBar = shareNavBar;
    }

    private LinearLayout customLayout;

    String routeId;
    String dataId;

    /**
     * Sent as order_id in both the request path and the fallback share link; loadData overwrites
     * it with the intent extra, which may be null.
     */
    String orderId = "";

    /**
     * 是否是客户
     */
    boolean isClient;

    /**
     * Normalised in loadData: routes opened from the user's own list default to "1" when the extra
     * is empty, all others turn an empty or "0" value into "2".
     */
    String bookingWay = "2";
    /**
     * 行程名称
     */
    String title = "";

    /**
     * Must be non-null with a non-null data member before initData runs, because initData
     * dereferences routeDetail.data without a check.
     */
    RouteDetailBean routeDetail;

    /**
     * Flat row model for the main list; each entry's type picks the row layout (0 header, 1
     * service, 2 day heading, 3 stop, 4 transport, 5 back-to-top, 6 customise), and the adapter
     * reads it by position.
     */
    List<RouteDetailModel> routeItems = new ArrayList<>();

    BaseAdapter routeAdapter;

    /**
     * Per-day entries shown in the overview list; buildRouteItems fills them and also writes
     * date_string and indexOfDailys into the same objects the day-heading rows point to.
     */
    ArrayList<RouteDetailBean.RouteOverViewBean> overviewDays = new ArrayList<>();

    /**
     * Set by buildRouteItems to true only for a logged-in client on a route with can_buy equal to
     * 1; initViews reads it to show or hide the bottom customise bar.
     */
    boolean canCustomize;

    int[] screenLocation = new int[2];

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_route_detail;
    }

    private ListView overviewListView;

    /**
     * Looks up the fixed views from the inflated layout; the overview panel starts hidden and the
     * customise bar follows canCustomize, so that bar only shows if buildRouteItems has already
     * run by the time this is called.
     */
    @Override
    protected void initViews() {
        UserManager.getInstance(getActivity());
        mainListView = (ListView) rootView.findViewById(R.id.lv);
        mainTipLayout = (LinearLayout) rootView.findViewById(R.id.linear_main_tip);
        dailyNumText = (TextView) rootView.findViewById(R.id.tv_main_dailyNum);
        dailyDateText = (TextView) rootView.findViewById(R.id.tv_main_dailyDate);
        dailyTitleText = (TextView) rootView.findViewById(R.id.tv_main_dailyTitle);

        customText = (TextView) rootView.findViewById(R.id.tv_custom);

        ZnmApplication.getScreenScale();
        ZnmApplication.getScreenScale();
        ZnmApplication.getScreenScale();
        ZnmApplication.getScreenScale();

        // 概览部分控件
        overviewLayout = (LinearLayout) rootView.findViewById(R.id.linear_overview);
        // The overview panel is hidden here and again on every resume, so it only appears when
        // something explicitly opens it.
        overviewLayout.setVisibility(View.GONE);
        overviewListView = (ListView) rootView.findViewById(R.id.lv_route_daily_Overview);
        customLayout = (LinearLayout) rootView.findViewById(R.id.linear_custom);
        if(canCustomize){
            customLayout.setVisibility(View.VISIBLE);
        }else {
            customLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the loaded route to the page; it reads routeDetailRequest.result.data, so it must run
     * after the route request from loadData has answered with a result.
     */
    @Override
    protected void initData() {
        shareNavBar = ((RouteDetailActivity) getActivity()).getShareNavBar();
        // data may be null; the button text, praise state and first share info are only set when
        // it is present.
        RouteDetailBean.RouteDetailInfoBean data = routeDetailRequest.result.data;
        if (data != null) {
            customText.setText(data.button_text);
        }

        // Created once here and kept in a field so the praise click handler can reuse it; its
        // responses go to a listener that holds this fragment.
        praiseRequest = new ProtocolRequest<>(getActivity(), BaseProtocolBean.class, new RouteDetailPraiseResponseListener(this));

        if (data != null) {
            // The bar is told the route is praised when is_praise is "1", while isPraised is set
            // true for any other value, so the two flags hold opposite values.
            shareNavBar.setIsParice("1".equals(data.is_praise));
            isPraised = !"1".equals(data.is_praise);
            shareNavBar.setPariceNumber(data.praise_num);
        }

        shareNavBar.setTopType(ShareNavigationBarForRouteDetail.ShareTopBarColor.WHITE);
        // Icon options shared by the service and stop rows: the same placeholder for empty URL,
        // failure and loading, cached in memory and on disk, decoded as RGB_565 at the exact
        // target size with EXIF rotation applied.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_bg_300_300)
                .showImageOnFail(R.drawable.default_bg_300_300)
                .showImageOnLoading(R.drawable.default_bg_300_300)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .build();

        // When the server gives no share_url, a link is built from the base URL, the route hash
        // (dataId) and the order id; either value is concatenated as is, so a null becomes the
        // text "null".
        if (shareNavBar != null && data != null) {
            if (!TextUtils.isEmpty(data.share_url)) {
                shareNavBar.setShareInfo(data.route_title, data.route_desc, data.share_url, data.route_icon);
            } else {
                String shareUrl = ApiUrls.getBaseUrl() + "tripwap/route?route_hash=" + dataId + "&order_id=" + orderId;
                shareNavBar.setShareInfo(data.route_title, data.route_desc, shareUrl, data.route_icon);
            }
        }


        AndroidPlatformUtil.dpToPx(50, getActivity());
        // Adapters are attached after the lists have been filled, so the first layout pass already
        // sees every row.
        routeAdapter = new RouteDetailAdapter();
        mainListView.setAdapter(routeAdapter);

        overviewAdapter = new RouteOverviewAdapter(getActivity(),overviewDays);
        overviewListView.setAdapter(overviewAdapter);

        // This second block repeats the share setup from routeDetail.data instead of the request
        // result, and runs without the null checks used above.
        shareNavBar.setPariseMapShareShow(true, true, true);
        shareNavBar.setPariseOnclickListener(new RouteDetailPraiseClickListener(this));
        shareNavBar.getday(routeDetail.data,"");
        if (!TextUtils.isEmpty(routeDetail.data.share_url)) {
            shareNavBar.setShareInfo(routeDetail.data.route_title, routeDetail.data.route_desc, routeDetail.data.share_url, routeDetail.data.route_icon);
        } else {
            String shareUrl = ApiUrls.getBaseUrl() + "tripwap/route?route_hash=" + dataId + "&order_id=" + orderId;
            shareNavBar.setShareInfo(routeDetail.data.route_title, routeDetail.data.route_desc, shareUrl, routeDetail.data.route_icon);
        }
        customLayout.setOnClickListener(new RouteDetailCustomClickListener(this));

        // 概览列表的点击事件
        overviewListView.setOnItemClickListener(new RouteDetailOverviewItemClickListener(this));
        mainTipLayout.setOnClickListener(new RouteDetailTipClickListener(this));
        mainListView.setOnItemClickListener(new RouteDetailItemClickListener());
        // The scroll listener gets the fragment so it can update the floating day heading
        // (mainTipLayout and its three texts) as the list moves.
        mainListView.setOnScrollListener(new RouteDetailScrollListener(this));
    }

    static LoginRegBean.UserInfoBean userInfo(LoginRegBean.UserInfoBean bean) {
        return bean;
    }

    /**
     * 用行程数据填充列表项和概览
     */
    static void buildRouteItems(RouteDetailFragment fragment, RouteDetailBean.RouteDetailInfoBean bean) {
        // Appends to routeItems and overviewDays without clearing them, so it expects to run once
        // on empty lists; it also needs parseFormat and displayFormat, which loadData creates. The
        // header row is always first, at index 0.
        RouteDetailModel.Top top = new RouteDetailModel.Top();
        top.route_price = bean.route_price;
        top.price_detail = bean.price_detail;
        top.route_desc = bean.route_desc;
        top.route_icon = bean.route_icon;
        top.user_icon = bean.user_icon;
        top.user_name = bean.user_name;
        top.user_sign = bean.user_sign;
        top.route_title = bean.route_title;
        top.service_price = bean.service_price;
        top.offset_price = bean.price_offset;
        // show_price is an integer flag; only the value 1 lets the adapter show the price.
        top.is_show_price = 1 == bean.show_price;
        // has_pre, which shows the header's preText, is true only when the route lists at least
        // one service.
        top.has_pre = bean.service != null && bean.service.size() > 0;
        top.offset_price_text = bean.price_offset_text;
        top.user_id = "" + bean.user_id;
        // The start date label takes the first overview day; with no overview days the label is
        // just the prefix with nothing after it.
        if (bean.route_overview != null && bean.route_overview.size() > 0) {
            top.start_date_text = "出发日期:" + bean.route_overview.get(0).day_date;
        } else {
            top.start_date_text = "出发日期:";
        }
        RouteDetailModel model = new RouteDetailModel();
        model.type = 0;
        model.top = top;
        fragment.routeItems.add(model);
        if (bean != null && bean.route_overview != null && bean.route_overview.size() > 0) {
            for (int i = 0; i < bean.route_overview.size(); i++) {
                try {
                    // Turns each day's dotted year.month.day text into month and day with Chinese
                    // unit characters for the transport rows; any parse failure leaves an empty
                    // string instead of stopping the loop.
                    bean.route_overview.get(i).date_string = fragment.displayFormat.format(fragment.parseFormat.parse(bean.route_overview.get(i).day_date));
                } catch (Exception e) {
                    bean.route_overview.get(i).date_string = "";
                    e.printStackTrace();
                }
                fragment.overviewDays.add(bean.route_overview.get(i));
            }
        }
        if (bean != null && bean.service != null && bean.service.size() > 0) {
            for (int i = 0; i < bean.service.size(); i++) {
                RouteDetailModel serviceModel = new RouteDetailModel();
                serviceModel.type = 1;
                serviceModel.service = bean.service.get(i);
                fragment.routeItems.add(serviceModel);
            }
        }
        // Adds one heading per day, then that day's stops and transport legs in order; days beyond
        // the number of overview entries are dropped, because each heading needs its matching
        // overview object.
        if (bean != null && bean.days != null && bean.days.size() > 0) {
            for (int i = 0; i < bean.days.size(); i++) {
                if (bean.route_overview == null || i >= bean.route_overview.size()) {
                    break;
                }
                RouteDetailModel tipModel = new RouteDetailModel();
                tipModel.type = 2;
                // The heading shares the overview object, so the flags and indexes written below
                // are also seen by the overview list.
                tipModel.tag = bean.route_overview.get(i);
                // The flag ends up true whenever a row other than the header sits above this
                // heading: on the first day only if service rows were added, on every later day
                // always, since the previous day's rows precede it.
                if (i == 0) {
                    tipModel.tag.has_no_service = bean.service != null && bean.service.size() > 0;
                } else {
                    tipModel.tag.has_no_service = true;
                }
                fragment.routeItems.add(tipModel);
                if (bean.days.get(i) != null && bean.days.get(i).daliy != null && bean.days.get(i).daliy.size() > 0) {
                    for (int j = 0; j < bean.days.get(i).daliy.size(); j++) {
                        // Taken before the first item of the day is added, so it is the index of
                        // this day's heading; with the header at 0 and two services at 1 and 2,
                        // day one's heading and indexOfDailys are 3.
                        if (j == 0) {
                            bean.route_overview.get(i).indexOfDailys = fragment.routeItems.size() - 1;
                        }
                        RouteDetailModel dailyModel = new RouteDetailModel();
                        // Items with daliy_type "point" become stops; any other value, including
                        // null, is treated as a transport leg.
                        if ("point".equals(bean.days.get(i).daliy.get(j).daliy_type)) {
                            dailyModel.type = 3;
                            dailyModel.point = bean.days.get(i).daliy.get(j);
                            dailyModel.point.tag = bean.route_overview.get(i);
                            dailyModel.point.indexOfOverView = String.valueOf(i);
                            // The row added just before this one decides how the stop is drawn: a
                            // previous stop gives a distance segment, a previous transport leg
                            // hides the connector, and a day heading (the first item of each day)
                            // shows the plain line.
                            RouteDetailModel last = fragment.routeItems.get(fragment.routeItems.size() - 1);
                            // Copies the previous stop's coordinates, names, icons and ids into
                            // start and target fields so the distance row and map view can
                            // describe the leg between the two stops.
                            if (last.type == 3) {
                                dailyModel.point.base_lng = last.point.lng;
                                dailyModel.point.base_lat = last.point.lat;
                                dailyModel.point.start_city = last.point.title;
                                dailyModel.point.pre_city_text = last.point.city_text;
                                // The pair counts as domestic for the map ("0") only when both
                                // stops have is_foreign "0"; any other value on either side,
                                // including null, gives "1".
                                if ("0".equals(last.point.is_foreign) && "0".equals(dailyModel.point.is_foreign)) {
                                    dailyModel.point.isforeignForMap = "0";
                                } else {
                                    dailyModel.point.isforeignForMap = "1";
                                }
                                dailyModel.point.start_lng = last.point.lng;
                                dailyModel.point.start_lat = last.point.lat;
                                dailyModel.point.start_icon = last.point.icon;
                                dailyModel.point.end_icon = dailyModel.point.icon;
                                dailyModel.point.target_lng = dailyModel.point.lng;
                                dailyModel.point.target_lat = dailyModel.point.lat;
                                dailyModel.point.target_city = dailyModel.point.title;
                                dailyModel.point.start_city_en = last.point.title_en;
                                dailyModel.point.target_city_en = dailyModel.point.title_en;
                                dailyModel.point.start_point_id = last.point.point_id;
                                dailyModel.point.target_point_id = dailyModel.point.point_id;
                                dailyModel.point.preIsTraffic = false;
                                dailyModel.point.needComputeDistance = true;
                            } else if (last.type == 4) {
                                dailyModel.point.preIsTraffic = true;
                                dailyModel.point.needComputeDistance = false;
                            } else {
                                dailyModel.point.preIsTraffic = false;
                                dailyModel.point.needComputeDistance = false;
                            }
                        } else {
                            dailyModel.type = 4;
                            dailyModel.traffic = bean.days.get(i).daliy.get(j);
                            dailyModel.traffic.tag = bean.route_overview.get(i);
                            dailyModel.traffic.indexOfOverView = String.valueOf(i);
                        }
                        fragment.routeItems.add(dailyModel);
                    }
                }
            }
        }
        // The back-to-top row is always added after the days; the customise row only follows it
        // for clients on buyable routes.
        RouteDetailModel goToFirstModel = new RouteDetailModel();
        goToFirstModel.type = 5;
        fragment.routeItems.add(goToFirstModel);
        // isClient is only set in loadData, so this check depends on loadData having run first.
        if (fragment.isClient && bean.can_buy == 1) {
            RouteDetailModel customModel = new RouteDetailModel();
            customModel.type = 6;
            fragment.routeItems.add(customModel);
            fragment.canCustomize = true;
        } else {
            fragment.canCustomize = false;
        }
    }

    /**
     * 得到 y 所在控件下标
     *
     * @param listView
     * @param y        距离屏幕顶部的距离
     * @return 控件下标
     */
    static int getItemIndexAtY(ListView listView, int y) {
        // index stays 0 when there are no children or y lies below all of them, so the first
        // visible child is the fallback.
        int index = 0;
        int offset = 0; // 控件y相对屏幕的距离
        try {
            int[] screenLa = new int[2];
            for (int i = 0; i < listView.getChildCount(); i++) {
                // Only the first child's screen position is measured; every later bottom edge is
                // found by adding heights, which assumes the children are stacked with no gaps or
                // dividers between them.
                if (i == 0) {
                    listView.getChildAt(i).getLocationOnScreen(screenLa);
                    offset = listView.getChildAt(i).getHeight() + screenLa[1];
                } else {
                    offset = offset + listView.getChildAt(i).getHeight();
                }
                // Example: the first child starts at screen y 100 and the children are 200 and 150
                // tall; for y = 350 the running bottom is 300 after child 0, then 450 after child
                // 1, so 1 is returned. The result counts attached children, not adapter positions.
                if (offset > y) {
                    index = i;
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure while measuring is reported as index 0 rather than passed on.
            return 0;
        }
        return index;
    }

    static String routeDesc(String desc) {
        return desc;
    }

    /**
     * Opens the login screen with a callback that keeps a reference to this fragment.
     */
    static void enterLogin(RouteDetailFragment fragment) {
        LoginRegActivity.enter(fragment.getActivity(), new RouteDetailLoginCallback(fragment));
    }

    static int getStatusBarHeight(RouteDetailFragment fragment) {
        // Reads the system status_bar_height dimension by name; if the platform has no such
        // resource the id is 0 and the height is reported as 0.
        int identifier = fragment.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return identifier > 0 ? fragment.getResources().getDimensionPixelSize(identifier) : 0;
    }

    /**
     * Created in initData and used for the praise request; its answers go to
     * RouteDetailPraiseResponseListener.
     */
    ProtocolRequest<BaseProtocolBean> praiseRequest;


    /**
     * Runs its body only while loadState is LS_NONE and then marks it loading, so a repeat call
     * does not register twice or send a second request.
     */
    @Override
    protected void loadData() {
        super.loadData();
        if (BaseProgressFragment.LOAD_STATE.LS_NONE == loadState) {

            loadState = BaseProgressFragment.LOAD_STATE.LS_LOADING;
            //注册回调
            EventBus.getDefault().register(this);
            getActivity().startService(new Intent(getActivity(), LocationService.class));
            // Both formats must exist before buildRouteItems runs, because it parses and reformats
            // every overview day with them.
            parseFormat = new SimpleDateFormat("yyyy.MM.dd");
            displayFormat = new SimpleDateFormat("MM月dd日");
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                routeId = intent.getStringExtra("route_id");
                dataId = intent.getStringExtra("data_id");
                orderId = intent.getStringExtra("order_id");
                bookingWay = intent.getStringExtra("booking_way");
                title = intent.getStringExtra("title");
                // Missing extras come back as null; only bookingWay is replaced, while routeId,
                // dataId, orderId and title may stay null.
                boolean isFromMYRoute = intent.getBooleanExtra("isFromMYRoute", false);
                if (isFromMYRoute) {
                    if (TextUtils.isEmpty(bookingWay)) {
                        bookingWay = "1";
                    }
                } else {
                    if (TextUtils.isEmpty(bookingWay) || "0".equals(bookingWay)) {
                        bookingWay = "2";
                    }
                }
                // A stored app-type flag marks the designer side of the app; only logged-in users
                // who are not designers count as clients.
                boolean isDesigner = PushPrefs.getBoolean(ZnmApplication.getContext(), "app_type_is_desiner", false);
                isClient = ZnmApplication.isLoggedIn && !isDesigner;
                routeDetailRequest = new ProtocolRequest<>(getActivity(), RouteDetailBean.class, new RouteDetailResponseListener(this));
                // The route is requested by its hash and order id; a null value is formatted into
                // the path as the text "null".
                String path = String.format("tripapi/route?route_hash=%s&order_id=%s", dataId, orderId);
                routeDetailRequest.request(ApiUrls.getUrl(path));
            } else {
                // Without a launching intent there is nothing to load, so the host activity is
                // closed.
                getActivity().finish();
            }
        }

    }
    /**
     * Assigned in loadData and read in initData through result.data, which is how the loaded route
     * reaches the view setup.
     */
    private ProtocolRequest<RouteDetailBean> routeDetailRequest;

    /**
     * Recycles rows by type: view inflation and holder setup happen only when convertView is null,
     * and every bind re-applies visibility, text and listeners so a reused row shows nothing from
     * its earlier item.
     */
    final class RouteDetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return routeItems.size();
        }

        @Override
        public Object getItem(int position) {
            return routeItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Seven types match the type codes 0 to 6 written by buildRouteItems; a code outside that
         * range would break ListView recycling.
         */
        @Override
        public int getViewTypeCount() {
            return 7;
        }

        /**
         * Returning the model's own type means ListView only offers a convertView inflated for the
         * same type, which is what makes the tag casts in the else branch below correct.
         */
        @Override
        public int getItemViewType(int position) {
            return routeItems.get(position).type;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            RouteDetailModel model = routeItems.get(position);
            TopHolder topHolder = null;
            ServiceHolder serviceHolder = null;
            PointHolder pointHolder = null;
            DailyTipHolder dailyTipHolder = null;
            TrafficHolder trafficHolder = null;
            GoToFirstHolder goToFirstHolder = null;
            CustomHolder customHolder = null;
            // Each case inflates its layout, stores the views in a holder and tags the row with
            // it; a type outside 0 to 6 would leave the holders null and make the bind step below
            // fail.
            if (convertView == null) {
                switch (model.type) {
                    case 0: // 头部
                        view = View.inflate(getActivity(), R.layout.item_route_detail_linear_header, null);
                        topHolder = new TopHolder();
                        topHolder.lineLayout = (LinearLayout) view.findViewById(R.id.linear_line);
                        topHolder.headerLayout = (LinearLayout) view.findViewById(R.id.linear_header);
                        topHolder.priceLayout = (LinearLayout) view.findViewById(R.id.linear_price);
                        topHolder.zoomImage = (ImageView) view.findViewById(R.id.iv_zoom);
                        topHolder.designerImage = (ImageView) view.findViewById(R.id.iv_desinger);
                        topHolder.priceText = (TextView) view.findViewById(R.id.tv_price);
                        topHolder.userNameText = (TextView) view.findViewById(R.id.tv_username);
                        topHolder.userSignText = (TextView) view.findViewById(R.id.tv_usersign);
                        topHolder.titleText = (TextView) view.findViewById(R.id.specialTitleTv);
                        topHolder.dateTagText = (TextView) view.findViewById(R.id.specialTagTv);
                        topHolder.preText = (TextView) view.findViewById(R.id.tv_pre);
                        topHolder.expandLayout = (LinearLayout) view.findViewById(R.id.linear_ex);
                        ZnmApplication.getScreenScale();
                        ZnmApplication.getScreenScale();
                        ZnmApplication.getScreenScale();
                        ZnmApplication.getScreenScale();
                        ZnmApplication.getScreenScale();
                        ZnmApplication.getScreenScale();
                        view.findViewById(R.id.tv_detail_text);
                        ZnmApplication.getScreenScale();

                        view.setTag(topHolder);
                        break;
                    case 1: // 服务
                        view = View.inflate(getActivity(), R.layout.item_route_detail_linear_service, null);
                        serviceHolder = new ServiceHolder();
                        serviceHolder.lineLayout = (LinearLayout) view.findViewById(R.id.linear_line);
                        serviceHolder.serviceLayout = (LinearLayout) view.findViewById(R.id.linear_service);
                        serviceHolder.iconImage = (RoundAngleImageViewForRoute) view.findViewById(R.id.service_icon);
                        serviceHolder.titleText = (TextView) view.findViewById(R.id.servire_title);
                        serviceHolder.noteText = (TextView) view.findViewById(R.id.service_note);
                        serviceHolder.tagNoteText = (TextView) view.findViewById(R.id.servire_tag_note);
                        ZnmApplication.getScreenScale();
                        ZnmApplication.getScreenScale();
                        ZnmApplication.getScreenScale();

                        view.setTag(serviceHolder);
                        break;
                    case 2: // 每日提示
                        view = View.inflate(getActivity(), R.layout.item_route_detail_linear_daily_tip, null);
                        dailyTipHolder = new DailyTipHolder();
                        dailyTipHolder.lineLayout = (LinearLayout) view.findViewById(R.id.linear_line);
                        dailyTipHolder.dailyTipLayout = (LinearLayout) view.findViewById(R.id.linear_daily_tip);
                        view.findViewById(R.id.iv_overview_icon);
                        dailyTipHolder.dailyNumText = (TextView) view.findViewById(R.id.tv_overview_dailyNum);
                        dailyTipHolder.dailyDateText = (TextView) view.findViewById(R.id.tv_overview_dailyDate);
                        dailyTipHolder.dailyTitleText = (TextView) view.findViewById(R.id.tv_overview_dailyTitle);
                        ZnmApplication.getScreenScale();
                        ZnmApplication.getScreenScale();
                        ZnmApplication.getScreenScale();
                        view.findViewById(R.id.tv_tag_map_icon);
                        ZnmApplication.getScreenScale();
                        dailyTipHolder.mapIconLayout = (LinearLayout) view.findViewById(R.id.linear_map_icon);
                        view.setTag(dailyTipHolder);
                        break;
                    case 3: // 行程点
                        view = View.inflate(getActivity(), R.layout.item_route_detail_linear_point, null);
                        pointHolder = new PointHolder();
                        pointHolder.lineLayout = (LinearLayout) view.findViewById(R.id.linear_line);
                        pointHolder.distanceLayout = (LinearLayout) view.findViewById(R.id.linear_line_distance);
                        view.findViewById(R.id.linear_distace_click);
                        pointHolder.distanceText = (TextView) view.findViewById(R.id.tv_distance);
                        ZnmApplication.getScreenScale();
                        pointHolder.pointLayout = (LinearLayout) view.findViewById(R.id.linear_point);
                        pointHolder.iconImage = (RoundAngleImageViewForRoute) view.findViewById(R.id.point_icon);
                        view.findViewById(R.id.point_map_icon);
                        pointHolder.timeText = (TextView) view.findViewById(R.id.point_daily_time);
                        pointHolder.titleText = (TextView) view.findViewById(R.id.point_daily_title);
                        pointHolder.dailyNoteText = (TextView) view.findViewById(R.id.tv_point_daily_note);
                        pointHolder.noteText = (TextView) view.findViewById(R.id.point_note);
                        ZnmApplication.getScreenScale();
                        ZnmApplication.getScreenScale();
                        ZnmApplication.getScreenScale();
                        ZnmApplication.getScreenScale();
                        view.findViewById(R.id.tv_point_map_icon);
                        ZnmApplication.getScreenScale();
                        pointHolder.pointMapLayout = (LinearLayout) view.findViewById(R.id.linear_point_map_icon);
                        view.setTag(pointHolder);
                        break;
                    case 4: // 交通
                        view = View.inflate(getActivity(), R.layout.item_route_detail_linear_traffic, null);
                        trafficHolder = new TrafficHolder();
                        trafficHolder.lineLayout = (LinearLayout) view.findViewById(R.id.linear_line);
                        trafficHolder.trafficLayout = (LinearLayout) view.findViewById(R.id.linear_traffic);
                        trafficHolder.distanceText = (TextView) view.findViewById(R.id.tv_traffic_distance);
                        trafficHolder.contentLayout = (LinearLayout) view.findViewById(R.id.linear_traffic_ContentView);
                        trafficHolder.contentView = (RouteTrafficContentItemView) view.findViewById(R.id.traffic_ContentView);
                        trafficHolder.trafficRelativeLayout = (RelativeLayout) view.findViewById(R.id.relate_traffic);
                        trafficHolder.mapLayout = (LinearLayout) view.findViewById(R.id.linear_traffic_map);
                        trafficHolder.mapImage = (ImageView) view.findViewById(R.id.iv_traffic_map);
                        ZnmApplication.getScreenScale();
                        view.findViewById(R.id.tv_traffic_detail_text);
                        ZnmApplication.getScreenScale();
                        view.setTag(trafficHolder);
                        break;
                    case 5: // 回到顶部
                        view = View.inflate(getActivity(), R.layout.item_route_detail_linear_gotofirst, null);
                        goToFirstHolder = new GoToFirstHolder();
                        goToFirstHolder.lineLayout = (LinearLayout) view.findViewById(R.id.linear_line);
                        goToFirstHolder.goToFirstLayout = (LinearLayout) view.findViewById(R.id.linear_go_to_first);
                        view.findViewById(R.id.tv_go_to_first);
                        ZnmApplication.getScreenScale();
                        view.setTag(goToFirstHolder);
                        break;
                    case 6: // 定制
                        view = View.inflate(getActivity(), R.layout.item_route_detail_linear_custom, null);
                        customHolder = new CustomHolder();
                        customHolder.lineLayout = (LinearLayout) view.findViewById(R.id.linear_line);
                        customHolder.customLayout = (LinearLayout) view.findViewById(R.id.linear_custom);
                        view.findViewById(R.id.tv_custom);
                        ZnmApplication.getScreenScale();
                        view.setTag(customHolder);
                        break;
                }
            } else {
                // Reused rows already carry the holder of their type, so the matching holder is
                // read back from the tag.
                switch (model.type) {
                    case 0:
                        topHolder = (TopHolder) view.getTag();
                        break;
                    case 1:
                        serviceHolder = (ServiceHolder) view.getTag();
                        break;
                    case 2:
                        dailyTipHolder = (DailyTipHolder) view.getTag();
                        break;
                    case 3:
                        pointHolder = (PointHolder) view.getTag();
                        break;
                    case 4:
                        trafficHolder = (TrafficHolder) view.getTag();
                        break;
                    case 5:
                        goToFirstHolder = (GoToFirstHolder) view.getTag();
                        break;
                    case 6:
                        customHolder = (CustomHolder) view.getTag();
                        break;
                }
            }

            // Binding always runs after creation or reuse; rows with type 5 and 6 only restore
            // visibility and, for type 5, the click listener.
            switch (model.type) {
                case 0:
                    topHolder.lineLayout.setVisibility(View.GONE);
                    topHolder.headerLayout.setVisibility(View.VISIBLE);
                    // 展开的文本
                    if (topHolder.expandLayout.getChildCount() == 0){
                        topHolder.expandLayout.addView(new ExpandTextView(getActivity()).bindText(model.top.route_desc));
                    }

                    // 头像
                    int iconSize =  AndroidPlatformUtil.dpToPx(50, getActivity());
                    Transformation transformation = new RoundedTransformationBuilder()
                            .borderColor(Color.WHITE)
                            .borderWidth(2)
                            .cornerRadius(iconSize/2f)  // 其实是圆角
                            .oval(false)
                            .build();
                    Picasso.with(getActivity())
                            .load(model.top.user_icon)
                            .placeholder(R.drawable.default_bg_300_300)
                            .error(R.drawable.default_bg_300_300)
                            .transform(transformation)
                            .fit()
                            .into(topHolder.designerImage);

                    topHolder.designerImage.setOnClickListener(new DesignerIconClickListener(this,model));

                    // The header image takes the full screen width and a height of width times
                    // ASPECT_RATIO, and Picasso resizes the download to the same size so the
                    // bitmap matches the view.
                    topHolder.zoomImage.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth,
                            (int) (screenWidth * ASPECT_RATIO)));
                    Picasso.with(getActivity())
                            .load(model.top.route_icon)
                            .placeholder(R.drawable.default_bg_1242_752)
                            .resize(screenWidth, (int) (screenWidth * ASPECT_RATIO))
                            .error(R.drawable.default_bg_436_292)
                            .into(topHolder.zoomImage);


                    if (TextUtils.isEmpty(model.top.user_name)) {
                        topHolder.userNameText.setVisibility(View.GONE);
                    } else {
                        topHolder.userNameText.setVisibility(View.VISIBLE);
                        topHolder.userNameText.setText(model.top.user_name);
                    }

                    if (TextUtils.isEmpty(model.top.user_sign)) {
                        topHolder.userSignText.setVisibility(View.GONE);
                    } else {
                        topHolder.userSignText.setVisibility(View.VISIBLE);
                        topHolder.userSignText.setText(model.top.user_sign);
                    }

                    topHolder.titleText.setText(model.top.route_title);
                    topHolder.dateTagText.setText(model.top.start_date_text);
                    RouteDetailFragment.routeDesc(model.top.route_desc);

                    // The price shows only when the server allows it and the price text converts
                    // to at least 0.001; a null or zero price hides the whole price row.
                    if (model.top.is_show_price) {
                        if (model.top == null || model.top.route_price == null || ConvertUtils.stringToDouble(model.top.route_price) < 0.001) {
                            topHolder.priceLayout.setVisibility(View.GONE);
                        } else {
                            topHolder.priceLayout.setVisibility(View.VISIBLE);
                            topHolder.priceText.setText(model.top.route_price);
                            topHolder.priceLayout.setOnClickListener(new PriceClickListener(this));
                        }
                    } else {
                        topHolder.priceLayout.setVisibility(View.GONE);
                    }

                    // preText shows whenever the route has services, as decided in
                    // buildRouteItems.
                    if (model.top.has_pre) {
                        topHolder.preText.setVisibility(View.VISIBLE);
                    } else {
                        topHolder.preText.setVisibility(View.GONE);
                    }

                    break;
                case 1:
                    serviceHolder.lineLayout.setVisibility(View.VISIBLE);
                    serviceHolder.serviceLayout.setVisibility(View.VISIBLE);
                    // The icon is loaded asynchronously and handed to a listener that holds this
                    // row's holder, since the row may be recycled before the load finishes.
                    ImageLoader.getInstance().loadImage(model.service.icon, displayOptions,
                            new ServiceIconLoadingListener(serviceHolder));
                    // Tags the icon view with the URL this row was bound to last, so code holding
                    // the view can tell which icon it expects.
                    serviceHolder.iconImage.setTag(model.service.icon);

                    serviceHolder.titleText.setText(model.service.title);
                    // 类型
                    serviceHolder.noteText.setText(TextUtils.isEmpty(model.service.type_text) ? "" : model.service.type_text);
                    // 服务标签
                    if (TextUtils.isEmpty(model.service.note)) {
                        serviceHolder.tagNoteText.setVisibility(View.GONE);
                    } else {
                        serviceHolder.tagNoteText.setVisibility(View.VISIBLE);
                        serviceHolder.tagNoteText.setText(model.service.note);
                    }

                    serviceHolder.serviceLayout.setOnClickListener(new ServiceClickListener(this,model));
                    break;
                case 2:
                    // The connector line above a day heading is shown only when a row other than
                    // the header precedes it, as worked out in buildRouteItems.
                    if (model.tag.has_no_service) {
                        dailyTipHolder.lineLayout.setVisibility(View.VISIBLE);
                    } else {
                        dailyTipHolder.lineLayout.setVisibility(View.GONE);
                    }
                    dailyTipHolder.dailyTipLayout.setVisibility(View.VISIBLE);
                    // Shows the day number with a D prefix, for example D3 when the overview index
                    // is 3.
                    dailyTipHolder.dailyNumText.setText("D" + model.tag.index);
                    dailyTipHolder.dailyDateText.setText(model.tag.day_date);
                    dailyTipHolder.dailyTitleText.setText(model.tag.title);
                    dailyTipHolder.mapIconLayout.setOnClickListener(new DailyMapClickListener(this,model));
                    break;
                case 3:
                    pointHolder.pointLayout.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadImage(model.point.icon, displayOptions,
                            new PointIconLoadingListener(pointHolder));
                    pointHolder.iconImage.setTag(model.point.icon);

                    pointHolder.noteText.setText(model.point.type_text == null ? "" : model.point.type_text);
                    pointHolder.timeText.setText(model.point.daliy_time);
                    // An English name, when present, is added in parentheses after the local name.
                    if (!TextUtils.isEmpty(model.point.title_en)) {
                        pointHolder.titleText.setText(model.point.title + "(" + model.point.title_en + ")");
                    } else {
                        pointHolder.titleText.setText(model.point.title);
                    }

                    // 行程点补充信息
                    if (!TextUtils.isEmpty(model.point.daliy_note)) {
                        pointHolder.dailyNoteText.setVisibility(View.VISIBLE);
                        pointHolder.dailyNoteText.setText(model.point.daliy_note);
                    } else {
                        pointHolder.dailyNoteText.setVisibility(View.GONE);
                    }

                    // Shows the distance from the previous stop in place of the plain connector
                    // line; if either stop's coordinates are missing or not numeric, parseDouble
                    // throws and the distance row is hidden instead.
                    if (model.point.needComputeDistance) {
                        pointHolder.lineLayout.setVisibility(View.GONE);
                        pointHolder.distanceLayout.setVisibility(View.VISIBLE);
                        try {
                            pointHolder.distanceText.setText(DistanceUtils.getDistanceString(Double.parseDouble(model.point.base_lng), Double.parseDouble(model.point.base_lat),
                                    Double.parseDouble(model.point.lng), Double.parseDouble(model.point.lat)));
                        } catch (Exception e) {
                            pointHolder.distanceLayout.setVisibility(View.GONE);
                        }
                    } else {
                        pointHolder.lineLayout.setVisibility(View.VISIBLE);
                        pointHolder.distanceLayout.setVisibility(View.GONE);
                    }
                    // 两点之间交通
                    if (model.point.preIsTraffic) {
                        pointHolder.lineLayout.setVisibility(View.GONE);
                        pointHolder.distanceLayout.setVisibility(View.GONE);
                    }

                    pointHolder.distanceLayout.setOnClickListener(new PointDistanceClickListener(this,model));
                    pointHolder.pointLayout.setOnClickListener(new PointClickListener(this,model));
                    pointHolder.pointMapLayout.setOnClickListener(new PointMapClickListener(this,model));
                    break;
                case 4:
                    trafficHolder.lineLayout.setVisibility(View.GONE);
                    trafficHolder.trafficLayout.setVisibility(View.VISIBLE);
                    // An empty distance string means no usable coordinates, so the row shows the
                    // start and target city names and hides the map button; otherwise it shows the
                    // distance and wires the map and distance taps.
                    String distance1 = DistanceUtils.getDistanceString(model.traffic.start_lng, model.traffic.start_lat, model.traffic.target_lng, model.traffic.target_lat);
                    if (TextUtils.isEmpty(distance1)) {
                        trafficHolder.distanceText.setText(model.traffic.start_city + " > " + model.traffic.target_city);
                        trafficHolder.mapLayout.setVisibility(View.GONE);
                    } else {
                        trafficHolder.mapLayout.setVisibility(View.VISIBLE);
                        trafficHolder.distanceText.setText(DistanceUtils.getDistanceString(model.traffic.start_lng, model.traffic.start_lat, model.traffic.target_lng, model.traffic.target_lat));
                        trafficHolder.mapImage.setOnClickListener(new TrafficMapClickListener(this,model));
                        trafficHolder.distanceText.setOnClickListener(new TrafficDistanceClickListener(this,model));
                    }

                    // isOpen is toggled through TrafficExpandClickListener, which gets this
                    // holder; when open, the detail view is filled with the day's formatted date
                    // from the shared overview object.
                    if (model.traffic.isOpen) {
                        trafficHolder.contentLayout.setVisibility(View.VISIBLE);
                        trafficHolder.contentView.setContent(model.traffic.tag.date_string, model.traffic);
                    } else {
                        trafficHolder.contentLayout.setVisibility(View.GONE);
                    }

                    trafficHolder.trafficRelativeLayout.setOnClickListener(new TrafficExpandClickListener(this,model,trafficHolder));
                    trafficHolder.contentView.setOnClickListener(new TrafficContentClickListener(this,model));
                    break;
                case 5:
                    goToFirstHolder.lineLayout.setVisibility(View.VISIBLE);
                    goToFirstHolder.goToFirstLayout.setVisibility(View.VISIBLE);
                    // The back-to-top tap gets the fragment so it can scroll mainListView back to
                    // the header.
                    goToFirstHolder.goToFirstLayout.setOnClickListener(new GoToFirstClickListener(this));
                    break;
                case 6:
                    customHolder.lineLayout.setVisibility(View.GONE);
                    customHolder.customLayout.setVisibility(View.VISIBLE);
                    break;
            }
            return view;
        }

        /**
         * Views of a stop row, including the distance segment shown between two consecutive stops.
         */
        final class PointHolder {
            public LinearLayout lineLayout;
            public LinearLayout distanceLayout;
            public TextView distanceText;
            public LinearLayout pointLayout;
            public RoundAngleImageViewForRoute iconImage;
            public TextView noteText;
            public TextView timeText;
            public TextView titleText;
            public LinearLayout pointMapLayout;
            public TextView dailyNoteText;
        }

        /**
         * Views of a service offer row.
         */
        final class ServiceHolder {
            public LinearLayout lineLayout;
            public LinearLayout serviceLayout;
            public RoundAngleImageViewForRoute iconImage;
            public TextView titleText;
            public TextView noteText;
            public TextView tagNoteText;
        }

        /**
         * Views of the header row, tagged onto it so a reused header skips the lookups.
         */
        final class TopHolder {
            public LinearLayout lineLayout;
            public LinearLayout headerLayout;
            public LinearLayout priceLayout;
            public ImageView zoomImage;     // 头图
            public ImageView designerImage; // 设计师头像
            public TextView priceText;
            public TextView userNameText; // 设计师名字
            public TextView userSignText; // 设计师签名
            public TextView titleText;    // 行程标题
            public TextView dateTagText;  // 日期
            public TextView preText;
            public LinearLayout expandLayout;
        }

        /**
         * Views of a day heading row, including the map button for that day.
         */
        final class DailyTipHolder {
            public LinearLayout lineLayout;
            public LinearLayout dailyTipLayout;
            public TextView dailyNumText;
            public TextView dailyDateText;
            public TextView dailyTitleText;
            public LinearLayout mapIconLayout;
        }

        /**
         * Views of a transport leg row, with the collapsible detail view and the map button.
         */
        final class TrafficHolder {
            public LinearLayout lineLayout;
            public LinearLayout trafficLayout;
            public TextView distanceText;
            public RelativeLayout trafficRelativeLayout;
            public LinearLayout mapLayout;     // 地图图标
            public ImageView mapImage;
            public LinearLayout contentLayout;
            public RouteTrafficContentItemView contentView;

        }

        /**
         * Views of the back-to-top row.
         */
        final class GoToFirstHolder {
            public LinearLayout lineLayout;
            public LinearLayout goToFirstLayout;
        }

        /**
         * Views of the customise row shown at the end of the list for clients.
         */
        final class CustomHolder {
            public LinearLayout lineLayout;
            public LinearLayout customLayout;
        }
    }

    /**
     * Created in loadData; parseFormat reads dotted year.month.day text and displayFormat writes
     * month and day with Chinese unit characters.
     */
    SimpleDateFormat parseFormat;
    SimpleDateFormat displayFormat;

    int currentPosition;
    boolean isFirstScroll = true;

    /**
     * Delivered through the EventBus registration made in loadData; on this event the route page
     * closes itself.
     */
    public void onEvent(EventBusModel.BaseJumpOrderDetailsEvent model) {
        getActivity().finish();
    }

    /**
     * Redraws every list row from the current models, for when other screens change the shared row
     * objects.
     */
    public void onEvent(EventBusModel.RouteDetailUpdate update) {
        //更新
        if (routeAdapter != null) {
            routeAdapter.notifyDataSetChanged();
        }
    }

    ShareNavigationBarForRouteDetail shareNavBar;

    /**
     * Unregisters before the parent teardown so no more events reach this fragment once it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    /**
     * Starts true and is reset in initData from the server's praise flag; the praise click
     * listener reads it through the fragment.
     */
    boolean isPraised = true;

    @Override
    public void onResume() {
        super.onResume();
        // Collapses the overview panel each time the page returns to the foreground; the null
        // check covers a resume before initViews has found the view.
        if (overviewLayout != null) {
            overviewLayout.setVisibility(View.GONE);
        }

    }

}
