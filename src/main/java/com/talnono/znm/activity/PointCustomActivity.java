/*
 * Collects travel dates for one destination and submits a custom order to the "custom/saveorder"
 * endpoint. Dates come back from a calendar screen launched with request 101 and result 102, and
 * are shown as a range and a day count. `submitOrder` builds both the request and its parameter
 * map. It sends at once if the user has a mobile number; otherwise it starts a phone-entry screen
 * with request 105. When that screen returns result 106, `onActivityResult` adds the phone number
 * and sends the same request. On success it posts order events on `EventBus`, then sends a delayed
 * handler message that opens the main tab screen and closes this one.
 */
package com.talnono.znm.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.squareup.picasso.Picasso;
import com.talnono.app.CustomizedCalendarActivity;
import com.talnono.app.R;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.CustomRequirementBean;
import com.talnono.znm.bean.DateBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.HomeRequestResultBean;
import com.talnono.znm.bean.NormalCustomDestCitiesBean;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.view.NavigationBar;
import com.talnono.znm.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class PointCustomActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Relative path; `ApiUrls.getUrl` turns it into the request URL.
     */
    private static final String SAVE_ORDER_API = "custom/saveorder";

    private TextView chooseDateText;
    private TextView totalDayText;
    private TextView appointText;
    private TextView pointNameText;
    private TextView cancelText;
    private String startDate;
    private String endDate;
    private ImageView pointIcon;
    private NormalCustomDestCitiesBean.NormalCustomDestCityBean pointInfo;
    private RelativeLayout pointInfoLayout;
    /**
     * Non-null only after the calendar returns a date list; `onClick` requires it before an order
     * can be submitted.
     */
    private DateBean travelDate;
    private Map<String, String> requirementMap;
    private ProtocolRequest<CustomRequirementBean> appointQuery;
    private String order_phone;
    private NavigationBar navigationBar;

    /**
     * Must run before any 105/106 result is handled, because that branch reuses the `appointQuery`
     * and `requirementMap` created here.
     */
    private void submitOrder() {
        appointQuery = new ProtocolRequest<CustomRequirementBean>(this, CustomRequirementBean.class, new BaseHttpQuery.OnQueryFinishListener<CustomRequirementBean>() {
            @Override
            public void onError(int code, String msg) {
                // Errors only close the progress dialog and log the message; the user sees no
                // toast.
                ProgressDialog.dismissProgress();
                LogUtil.log(msg);
            }

            @Override
            public void onFinish(CustomRequirementBean result) {
                ProgressDialog.dismissProgress();
                // Code -1 sends the user to the login screen, 1 is success, and any other code
                // just closes the dialog.
                if (result.code == -1) {
                    startActivity(new Intent(PointCustomActivity.this, LoginRegActivity.class));
                } else if (result.code == 1) {//下单成功
                    EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder(1));
                    EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));
                    HomeRequestResultBean.ResultBean resultBean = new HomeRequestResultBean.ResultBean(result.data.order_id, result.data.order_hash, result.data.service_msg);
                    EventBus.getDefault().post(new EventBusModel.OrderResult(resultBean));
                    // The 200 ms delayed message 1 is handled in `handleMsg`, which opens tab 0 of
                    // the main screen and finishes this activity.
                    mHandler.sendEmptyMessageDelayed(1, 200);
                }
            }
        });
        // Kept as a field so the phone-number path can add "order_phone" and send later from
        // `onActivityResult`.
        requirementMap = new HashMap<String, String>();
        requirementMap.put("point_id", pointInfo.cityId);
        requirementMap.put("start_date", startDate);
        requirementMap.put("end_date", endDate);
        if (UserManager.getInstance(this).hasPhoneNumber()) {
            requirementMap.put("order_phone", UserManager.getInstance(this).getMobile());
            appointQuery.request(ApiUrls.getUrl(SAVE_ORDER_API), requirementMap);
        } else {
            // Request code 105 is matched with result 106 in `onActivityResult`, which completes
            // the submission.
            startActivityForResult(new Intent(this, SetMobileActivity.class), 105);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_point_custom;
    }

    @Override
    protected void getViews() {
        chooseDateText = (TextView) findViewById(R.id.choose_travel_date);
        totalDayText = (TextView) findViewById(R.id.travel_days);
        appointText = (TextView) findViewById(R.id.appoint_text);
        pointNameText = (TextView) findViewById(R.id.point_name_text);
        cancelText = (TextView) findViewById(R.id.cancel_text);
        pointIcon = (ImageView) findViewById(R.id.point_icon);
        pointInfoLayout = (RelativeLayout) findViewById(R.id.point_info_layout);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        ZnmApplication.getScreenScale();
        ZnmApplication.getScreenScale();
        ZnmApplication.getScreenScale();
        ZnmApplication.getScreenScale();
        ZnmApplication.getScreenScale();
        findViewById(R.id.destination_title);
        ZnmApplication.getScreenScale();
        findViewById(R.id.travel_date_title);
        ZnmApplication.getScreenScale();
    }

    @Override
    protected void handleMsg(Message msg) {
        // Only message 1, posted after a successful order, is acted on.
        if (msg.what == 1) {
            TabMainActivity.enter(this, 0);
            finish();
        }
    }

    @Override
    protected void initActivity() {
        // Without a "pointInfo" extra the header stays blank and the appoint button shows a toast
        // instead of submitting.
        pointInfo = (NormalCustomDestCitiesBean.NormalCustomDestCityBean) getIntent().getSerializableExtra("pointInfo");
        if (pointInfo != null) {
            if (!TextUtils.isEmpty(pointInfo.cityImage)) {
                Picasso.with(this).load(pointInfo.cityImage).placeholder(R.drawable.default_bg_300_300)
                        .error(R.drawable.default_bg_300_300).into(pointIcon);
            }
            pointNameText.setText(pointInfo.cityName);
        }
        navigationBar.setTitle("你的定制要求？").showLeftBtn().setLeftOnClkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        chooseDateText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        appointText.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns with no intent are ignored, so cancelling the calendar keeps the previous dates.
        if (data == null) {
            return;
        }
        if (requestCode == 101 && resultCode == 102) {
            startDate = data.getStringExtra("start_str");
            endDate = data.getStringExtra("end_str");
            travelDate = (DateBean) data.getSerializableExtra("datelist");
            if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                // Hyphens in both dates are shown as dots, and the range is displayed only when
                // both strings are non-empty.
                String start = startDate.replace("-", ".");
                String end = endDate.replace("-", ".");
                chooseDateText.setText(start + " 至 " + end);
            }
            // The day count is the number of entries in the returned date list, so a list of 3
            // dates shows 3 days.
            if (travelDate != null && travelDate.getDate() != null) {
                totalDayText.setText("共" + travelDate.getDate().size() + "天");
            }

        } else if (requestCode == 105 && resultCode == 106) {
            // An empty phone number leaves the order unsent, and the user has to tap the appoint
            // button again.
            if (!TextUtils.isEmpty(data.getStringExtra("order_phone"))) {
                order_phone = data.getStringExtra("order_phone");
                requirementMap.put("order_phone", order_phone);
                appointQuery.request(ApiUrls.getUrl(SAVE_ORDER_API), requirementMap);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_travel_date:
                Intent intent = new Intent(this, CustomizedCalendarActivity.class);
                // Passes the current `travelDate` (null on first open) to the calendar screen.
                intent.putExtra("datebean", travelDate);
                startActivityForResult(intent, 101);
                break;
            case R.id.cancel_text:
                pointInfoLayout.setVisibility(View.GONE);
                finish();
                break;
            case R.id.appoint_text:
                // The destination is checked before the dates, so with both missing only the
                // destination toast appears.
                if (pointInfo == null) {
                    ToastUtil.show(this, "您还没有选择地点哦");
                } else if (travelDate == null) {
                    ToastUtil.show(this, "您还没有选择旅行日期哦");
                } else {
                    submitOrder();
                }
                break;
        }
    }
}
