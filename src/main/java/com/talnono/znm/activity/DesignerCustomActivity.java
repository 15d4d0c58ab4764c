/*
 * Screen where a user confirms a custom trip request with a designer and submits it as an order.
 * initActivity fills the designer header from the DesignerOrderInfo extra and shows either a city
 * list (type 0) or one route card (any other type). The date picker result fills startDate,
 * endDate and travelDate and updates the day count and total. The schedule button then checks the
 * inputs, logs the user in if needed and calls PreCommitOrder, which goes to submitOrder. If no
 * phone number is known, submitOrder opens SetMobileActivity, and onActivityResult sends the
 * prepared request once a number comes back.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.znm.util.FormatterUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.talnono.app.CustomizedCalendarActivity;
import com.talnono.app.R;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.baseclass.CityListAdapter;
import com.talnono.znm.bean.CustomRequirementBean;
import com.talnono.znm.bean.DateBean;
import com.talnono.znm.bean.DesignerOrderInfo;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.HomeRequestResultBean;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.bean.NormalCustomDestCitiesBean;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.view.NavigationBar;
import com.talnono.znm.view.RoundedTransformationBuilder;
import com.talnono.znm.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DesignerCustomActivity extends BaseActivity implements View.OnClickListener {

    private NavigationBar navigationBar;

    private TextView designerTitleText;
    private TextView designerNameText;
    private TextView designerIdentityText;

    private TextView destinationTitleText;

    private TextView travelDateTitleText;
    private TextView chooseTravelDateText;
    private TextView travelDaysText;

    private TextView designerLevelText;
    private TextView designerLevelCostText;
    private TextView travelDaysTitleText;
    private TextView totalTravelDayText;
    private TextView totalMoneyTitle;
    private TextView totalMoneyText;

    private TextView appointScheduleText;

    private ImageView designerIcon;
    private ImageView designerLevelIcon;
    private ListView choosedCityList;

    CityListAdapter cityListAdapter;

    private LinearLayout routeLayout;

    /**
     * Read from the "orderInfo" extra in initActivity; when absent, most of the screen stays empty
     * and the schedule button does nothing after its date check.
     */
    DesignerOrderInfo orderInfo;

    /**
     * Built fresh in submitOrder and reused by onActivityResult for request code 105, so
     * submitOrder must run before that result arrives.
     */
    private ProtocolRequest<CustomRequirementBean> customRequireQuery;
    private Map<String, String> requirementMap;

    private final int DESIGNER_LEVEL_THREE = 3;
    private final int DESIGNER_LEVEL_FOUR = 4;
    private final int DESIGNER_LEVEL_FIVE = 5;

    /**
     * Date strings as returned by the calendar screen, sent unchanged as start_date and end_date.
     */
    private String startDate;
    private String endDate;
    /**
     * Selected days from the calendar; null until a date is picked, which blocks submission in
     * onClick.
     */
    private DateBean travelDate;
    /**
     * Daily designer rate parsed from designerPrice; stays 0 when that string is empty, so the
     * total then shows ¥0.0.
     */
    private float price;
    /**
     * Comma-joined city ids built by getDestinationInfo: cities of type 1 go here, all others go
     * into unDestinationInfo.
     */
    private StringBuffer destinationInfo = new StringBuffer();
    private StringBuffer unDestinationInfo = new StringBuffer();
    /**
     * Once set, this number is kept for later submit attempts in the same screen instance.
     */
    private String order_phone;

    /**
     * Main entry point, since initActivity reads this "orderInfo" extra back to build the screen.
     */
    public static void enter(Context context, DesignerOrderInfo orderInfo) {
        Intent intent = new Intent(context, DesignerCustomActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        context.startActivity(intent);
    }

    public static void enter(Context context, ArrayList<NormalCustomDestCitiesBean.NormalCustomDestCityBean> cityBeans) {
        Intent intent = new Intent(context, DesignerCustomActivity.class);
        intent.putExtra("poiList", cityBeans);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_custom_requirement;
    }

    @Override
    protected void getViews() {
        navigationBar = (NavigationBar)findViewById(R.id.navigationBar);
        designerTitleText = (TextView)findViewById(R.id.designer_title);
        designerNameText = (TextView)findViewById(R.id.designer_name);
        designerIdentityText = (TextView)findViewById(R.id.designer_identity);
        destinationTitleText = (TextView)findViewById(R.id.destination_title);
        travelDateTitleText = (TextView)findViewById(R.id.travel_date_title);
        chooseTravelDateText = (TextView)findViewById(R.id.choose_travel_date);
        travelDaysText = (TextView)findViewById(R.id.travel_days);
        designerLevelText = (TextView)findViewById(R.id.designer_level);
        designerLevelCostText = (TextView)findViewById(R.id.designer_level_cost);
        travelDaysTitleText = (TextView)findViewById(R.id.travel_days_title);
        totalTravelDayText = (TextView)findViewById(R.id.total_travel_days);
        totalMoneyTitle = (TextView)findViewById(R.id.total_money_title);
        totalMoneyText = (TextView)findViewById(R.id.total_money);
        appointScheduleText = (TextView)findViewById(R.id.appoint_schedule);

        designerIcon = (ImageView)findViewById(R.id.designer_icon);
        designerLevelIcon = (ImageView)findViewById(R.id.designer_level_icon);
        choosedCityList = (ListView)findViewById(R.id.choosed_city_list);
        routeLayout = (LinearLayout)findViewById(R.id.route_layout);

        ZnmApplication.getScreenAdapter();
        ZnmApplication.getScreenAdapter();
        ZnmApplication.getScreenAdapter();
        ZnmApplication.getScreenAdapter();
        ZnmApplication.getScreenAdapter();
        ZnmApplication.getScreenAdapter();
        ZnmApplication.getScreenAdapter();
        ZnmApplication.getScreenAdapter();
        ZnmApplication.getScreenAdapter();
        ZnmApplication.getScreenAdapter();
        ZnmApplication.getScreenAdapter();
        ZnmApplication.getScreenAdapter();
        ZnmApplication.getScreenAdapter();
        ZnmApplication.getScreenAdapter();

    }

    @Override
    protected void initActivity() {

        orderInfo = (DesignerOrderInfo) getIntent().getSerializableExtra("orderInfo");

        if (orderInfo != null) {
            if (!TextUtils.isEmpty(orderInfo.icon)) {
                // The corner radius is half of a 64dp width converted to pixels, which fully
                // rounds the corners of a 64dp-wide avatar.
                int width = AndroidPlatformUtil.dpToPx(64, this);
                Transformation transformation = new RoundedTransformationBuilder()
                        .cornerRadius((float) width / 2)
                        .oval(false)
                        .build();
                Picasso.with(this).load(orderInfo.icon).a(R.drawable.default_bg_300_300).b(R.drawable
                        .default_bg_300_300).transform(transformation).a().into(designerIcon);
            }
            if(!TextUtils.isEmpty(orderInfo.designerStar)){
                Picasso.with(this).load(orderInfo.designerStar).a(R.drawable.default_bg_300_300).b(R.drawable
                        .default_bg_300_300).into(designerLevelIcon);
            }
            if (!TextUtils.isEmpty(orderInfo.designerPrice)) {
                // Stored for the total-cost calculation in onActivityResult.
                price = Float.parseFloat(orderInfo.designerPrice);
            }
            designerIdentityText.setText(orderInfo.designerIdentity);
            designerNameText.setText(orderInfo.designerName);
            designerLevelText.setText(orderInfo.designerLevelText);
            designerLevelCostText.setText(orderInfo.designerPriceText);
            // Type 0 orders list destination cities through the adapter; other types show a single
            // route card with its image, title and per-person price added to routeLayout.
            if (orderInfo.type==0) {
                cityListAdapter = new CityListAdapter(this, orderInfo.cityList);
                choosedCityList.setAdapter(cityListAdapter);
            } else {
                destinationTitleText.setText("路线方案");
                View routeView = getLayoutInflater().inflate(R.layout.designer_showcase_item2, null);
                ImageView routeImage = (ImageView) routeView.findViewById(R.id.user_icon);
                TextView routeTitle = (TextView) routeView.findViewById(R.id.route_title);
                TextView routePrice = (TextView) routeView.findViewById(R.id.route_price);

                ZnmApplication.getScreenAdapter();
                ZnmApplication.getScreenAdapter();

                if (!TextUtils.isEmpty(orderInfo.routeIcon)) {
                    Picasso.with(this).load(orderInfo.routeIcon).a(R.drawable.default_bg_300_300).b
                            (R.drawable.default_bg_300_300).a(64, 64).into(routeImage);
                }
                routeTitle.setText(orderInfo.routeTitle);
                routePrice.setText("人均花费: " + FormatterUtils.formatPrice(orderInfo.routePrice));
                routeLayout.addView(routeView);
            }

        }

        navigationBar.setTitle("确认旅行需求").showLeftBtn().setLeftOnClkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For type 0 orders, leaving through the top-left button posts the adapter's
                // current city list before finishing; the type check matters because
                // cityListAdapter is only created for type 0.
                if(orderInfo!=null && orderInfo.type==0)EventBus.getDefault().e(new EventBusModel.UpdateDestination(cityListAdapter.getCityList()));
                finish();
            }
        });
        chooseTravelDateText.setOnClickListener(this);
        appointScheduleText.setOnClickListener(this);
    }

    private void getDestinationInfo() {
        // Both buffers are reset first because this runs on every valid schedule tap; without it,
        // ids from earlier taps would pile up.
        destinationInfo.setLength(0);
        unDestinationInfo.setLength(0);
        // Example: ids 12 (type 1), 34 (type 0) and 56 (type 1) produce "12," and "34,", and the
        // trimming below turns them into "12,56" and "34".
        for (int i = 0; i < orderInfo.cityList.size(); i++) {
            if (orderInfo.cityList.get ( i ).type==1) {
                destinationInfo.append(orderInfo.cityList.get(i).cityId).append(",");

            }else{
                unDestinationInfo.append(orderInfo.cityList.get(i).cityId).append(",");
            }
        }

        // Removes only the trailing comma; an empty buffer is left as an empty string.
        if (destinationInfo.length() != 0)
            destinationInfo = destinationInfo.deleteCharAt(destinationInfo.length() - 1);
        if (unDestinationInfo.length() != 0)
            unDestinationInfo = unDestinationInfo.deleteCharAt(unDestinationInfo.length() - 1);

    }

    private void setDesignerLevel(int designerLevel, ImageView imageView) {
        int drawableId = 0;
        switch (designerLevel) {
            case DESIGNER_LEVEL_THREE:

                drawableId = R.drawable.three_star_icon;

                break;

            case DESIGNER_LEVEL_FOUR:

                drawableId = R.drawable.four_star_icon;

                break;

            case DESIGNER_LEVEL_FIVE:

                drawableId = R.drawable.five_star_icon;

                break;
        }
        if (designerLevel >= DESIGNER_LEVEL_THREE && designerLevel <= DESIGNER_LEVEL_FIVE) {
            imageView.setBackgroundResource(drawableId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, such as when the user backs out of the picker or the phone screen, leaves
        // every field unchanged.
        if (data != null) {
            // 101 is the request code used when the calendar is opened in onClick, and 102 is the
            // result code this screen expects from it.
            if (requestCode == 101 && resultCode == 102) {
                startDate = data.getStringExtra("start_str");
                endDate = data.getStringExtra("end_str");
                travelDate = (DateBean) data.getSerializableExtra("datelist");

                if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                    // Dashes become dots only for display; the stored startDate and endDate keep
                    // their original form for the request.
                    String startText = startDate.replace("-", ".");
                    String endText = endDate.replace("-", ".");
                    chooseTravelDateText.setText(startText + " 至 " + endText);
                }

                if (travelDate != null && travelDate.getDate() != null) {
                    // The day count is the size of the returned date list, not a span worked out
                    // from the start and end strings. Example: 4 dates at a price of 300 give
                    // "共4天" and "¥1200.0", since float concatenation appends ".0".
                    travelDaysText.setText("共" + travelDate.getDate().size() + "天");
                    travelDaysText.setTextColor(Color.parseColor("#00c8d7"));
                    totalTravelDayText.setText("" + travelDate.getDate().size());
                    totalMoneyText.setText("¥" + price * travelDate.getDate().size());
                }
            } else if (requestCode == 105) {

                // The order is sent only when a non-empty phone number comes back; otherwise
                // nothing is submitted and no progress dialog is shown. This branch relies on
                // requirementMap and customRequireQuery having been built by submitOrder just
                // before SetMobileActivity was launched.
                if (!TextUtils.isEmpty(data.getStringExtra("order_phone"))) {
                    order_phone = data.getStringExtra("order_phone");
                    requirementMap.put("order_phone", order_phone);
                    customRequireQuery.request(ApiUrls.getUrl("custom/saveorder"), requirementMap);
                    ProgressDialog.show(this);
                }
            }
        }
    }

    private void submitOrder() {
        // The listener closes the progress dialog on both error and finish, matching the
        // ProgressDialog.show call made right after each request.
        customRequireQuery = new ProtocolRequest<>(this, CustomRequirementBean.class, new BaseHttpQuery.OnQueryFinishListener<CustomRequirementBean>() {
            @Override
            public void onError(int errorId, String errorMsg) {
                ProgressDialog.dismiss();
                LogUtil.log(errorMsg);
            }

            @Override
            public void onFinish(CustomRequirementBean result) {
                ProgressDialog.dismiss();
                if (result != null) {
                    // Code 0 shows a failure toast and code 1 is success; any other code, or a
                    // null result, only dismisses the dialog.
                    if (result.code == 0) {
                        ToastUtil.show(DesignerCustomActivity.this, "订单提交失败");
                    } else if (result.code == 1) {
                        // On success, posts refresh events for the home order view and the order
                        // list, then the new order's id, hash and service message wrapped in a
                        // ResultBean, and opens TabMainActivity on tab 0. This screen itself is
                        // not finished here.
                        EventBus.getDefault().e(new EventBusModel.UpdateHomeOrder(1));
                        EventBus.getDefault().e(new EventBusModel.UpdateOrder(true));
                        HomeRequestResultBean.ResultBean resultBean = new HomeRequestResultBean
                                .ResultBean(result.data.order_id, result.data.order_hash, result.data
                                .service_msg);
                        EventBus.getDefault().e(new EventBusModel.OrderResult(resultBean));
                        TabMainActivity.enter(DesignerCustomActivity.this, 0);
                    }
                }
            }
        });

        // The map is rebuilt on each submit. Type 0 sends the id lists prepared by
        // getDestinationInfo, which onClick always runs before this point; other types send
        // routeHash.
        requirementMap = new HashMap<>();
        requirementMap.put("designer_id", orderInfo.designerId);
        requirementMap.put("designer_type", orderInfo.designerType);
        requirementMap.put("start_date", startDate);
        requirementMap.put("end_date", endDate);
        if (orderInfo.type == 0) {
            requirementMap.put("destination", destinationInfo.toString());
            requirementMap.put("undestination", unDestinationInfo.toString());
        } else {
            requirementMap.put("route_hash", orderInfo.routeHash);
        }

        if (!TextUtils.isEmpty(order_phone)) {
            requirementMap.put("order_phone", order_phone);
            customRequireQuery.request(ApiUrls.getUrl("custom/saveorder"), requirementMap);
            ProgressDialog.show(this);
        } else {
            // No phone number yet: ask for one, the order is sent from onActivityResult
            Intent intent = new Intent(this, SetMobileActivity.class);
            // Request code 105 routes the returned phone number to the branch in onActivityResult
            // that adds it to this same map and sends the request.
            startActivityForResult(intent, 105);
        }
    }

    /**
     * Fills order_phone from the logged-in user's stored mobile number when the account has one,
     * so SetMobileActivity is only shown to users without a number.
     */
    public void PreCommitOrder() {
        if (UserManager.getInstance(ZnmApplication.getAppContext()).hasPhoneNumber()) {
            order_phone = UserManager.getInstance(ZnmApplication.getAppContext()).getMobile();
        }
        submitOrder();
    }

    @Override
    public void onBackPressed() {
        // Same as the navigation bar's back action: type 0 orders post the adapter's city list
        // before the normal back handling.
        if(orderInfo!=null && orderInfo.type==0)EventBus.getDefault().e(new EventBusModel.UpdateDestination(cityListAdapter.getCityList()));
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.choose_travel_date:

                Intent intentTravelDate = new Intent(this, CustomizedCalendarActivity.class);
                // Passes the current selection, which is null on the first pick, and waits for
                // result 102 under request code 101.
                intentTravelDate.putExtra("datebean", travelDate);
                startActivityForResult(intentTravelDate, 101);

                break;

            case R.id.appoint_schedule:
                // Checks run in a fixed order: travel date, then the destination list for type 0
                // or the route hash for other types, then login. Only when all pass does the flow
                // reach PreCommitOrder.
                if (travelDate == null){
                    ToastUtil.show(this, "您还没有选择旅行日期哦");
                }else if (orderInfo != null) {
                    if(orderInfo.type==0) {
                        if(orderInfo.cityList==null || orderInfo.cityList.size()==0){
                            ToastUtil.show(this, "您还没有选择旅行目的地哦");
                            return;
                        }else{
                            getDestinationInfo();
                            // Users who are not logged in go to the login screen first; its
                            // listener calls PreCommitOrder after login finishes. Logged-in users
                            // go to PreCommitOrder directly.
                            if (!UserManager.getInstance(ZnmApplication.getAppContext()).isLogin())
                                LoginRegActivity.enter(this, new UserManager.LoginListener() {
                                    @Override
                                    public void onFinished(LoginRegBean.UserInfoBean userInfoBean) {
                                        PreCommitOrder();
                                    }
                                });
                            else PreCommitOrder();
                        }
                    }else{
                        if(TextUtils.isEmpty(orderInfo.routeHash)){
                            ToastUtil.show(this, "您还没有选择路线哦");
                        }else {
                            // Route orders use the same login-then-PreCommitOrder path as city
                            // orders, but skip getDestinationInfo because they send routeHash
                            // instead of city ids.
                            if (!UserManager.getInstance(ZnmApplication.getAppContext()).isLogin())
                                LoginRegActivity.enter(this, new UserManager.LoginListener() {
                                    @Override
                                    public void onFinished(LoginRegBean.UserInfoBean userInfoBean) {
                                        PreCommitOrder();
                                    }
                                });
                            else PreCommitOrder();
                        }
                    }
                }



                break;
        }
    }
}
