/*
 * Lets the user pick a contact date and time from flex layouts filled by EditAdvisoryPresenter,
 * then posts the choice as a ChooseContactTimeEvent and closes. An incoming contactTime string
 * preselects a slot, and the confirm button refuses an empty choice. initData fetches a server
 * setting that can replace the default offset of 3 hours.
 */
package com.talnono.znm.advisory.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.google.android.flexbox.FlexboxLayout;
import com.talnono.app.R;
import com.talnono.znm.activity.BaseProgressActivity;
import com.talnono.znm.advisory.presenter.EditAdvisoryPresenter;
import com.talnono.znm.bean.CommonConfigBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.ServerConfig;

import io.rong.eventbus.EventBus;

public class ChooseContactTimeActivity extends BaseProgressActivity {
    private EditAdvisoryPresenter presenter;
    private FlexboxLayout dateFlex;
    private FlexboxLayout timeFlex;
    /**
     * Hour offset given to the presenter. It is 3 unless the config request returns code 1, in
     * which case the parsed server value replaces it.
     */
    private int offsetHour = 3;

    public static void enter(Context context, String contactTime) {
        Intent intent = new Intent(context, ChooseContactTimeActivity.class);
        intent.putExtra("contactTime", contactTime);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_choose_contact_time_layout;
    }

    @Override
    protected void getViews() {
        dateFlex = findViewById(R.id.date_flex);
        timeFlex = findViewById(R.id.time_flex);
    }

    @Override
    protected void initActivity() {
        String contactTimeExtra = getIntent().getStringExtra("contactTime");
        // 0 means nothing is preselected. The extra uses the same "yyyy.MM.dd HH:mm" pattern this
        // screen formats its result with, so a value chosen here can be passed back in unchanged.
        long contactTime = 0;
        if (!TextUtils.isEmpty(contactTimeExtra)) {
            contactTime = DateTimeUtils.parseTime(contactTimeExtra, "yyyy.MM.dd HH:mm").getTime();
        }
        presenter = new EditAdvisoryPresenter(this, 0);
        // initDateFlex receives the value offsetHour holds when this line runs.
        presenter.initDateFlex(dateFlex, timeFlex, contactTime, offsetHour);
        navigationBar.setRightTextAndClickListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long contactTime = presenter.getContactTime();
                // A zero time means nothing is selected, the same value used when no extra was
                // given.
                if (contactTime == 0) {
                    ToastUtil.show(mContext, "请先选择沟通时间");
                    return;
                }
                String contactTimeText = DateTimeUtils.formatDate(contactTime, "yyyy.MM.dd HH:mm");
                // The result goes out through EventBus, so only registered subscribers receive it.
                EventBus.getDefault().post(new EventBusModel.ChooseContactTimeEvent(contactTimeText));
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        navigationBar.setTitle("选择沟通时间");
        new ZnmHttpQuery<>(this, CommonConfigBean.class,
                new BaseHttpQuery.OnQueryFinishListener<CommonConfigBean>() {
                    @Override
                    public void onFinish(CommonConfigBean model) {
                        // Only code 1 applies the setting; any other code or an error keeps the
                        // current offset. Both paths end the loading state.
                        if (model.code == 1) {
                            offsetHour = ConvertUtils.stringToInt(model.data);
                        }
                        notifyLoadFinish(STATE_CONTENT);
                    }

                    @Override
                    public void onError(int errorType, String error_msg) {
                        notifyLoadFinish(STATE_CONTENT);
                    }
                }).doGetQuery(ServerConfig.urlWithSuffix("site/sysConfig" +
                "?name=znm_consult_order_appointable_time_offset"));
    }
}
