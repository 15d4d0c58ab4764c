/*
 * Runs the designer settings screen. It reads the designer record passed in the launching intent,
 * lets the designer switch order taking on or off, and routes taps to reminder settings, feedback,
 * sharing, update checks, package setup and logout. initActivity relies on getViews having already
 * looked up the views it binds listeners to. The order toggle and logout each send a request
 * through ZnmHttpQuery and, on reply, post EventBus events. Between initActivity and onDestroy the
 * activity is itself registered on EventBus, so reminder-change events update the designerInfo
 * record that is later handed to the reminder screen.
 */
package com.talnono.designer_app.designer_activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.designer_app.designer_bean.DesignerInfoBean;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.activity.FeedbackActivity;
import com.talnono.znm.activity.ShareActivity;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.InitAppBean;
import com.talnono.znm.manager.AppUpdateManager;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.rongyun.utils.RongYunLoginUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.view.CommonDialog;
import com.talnono.znm.view.CommonNavigationBar;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class DesignerSettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView versionText;
    private TextView logoutText;
    private CommonNavigationBar navigationBar;
    private CheckBox openingCheck;
    private RelativeLayout remindLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout shareZnmLayout;
    private RelativeLayout currentVersionLayout;
    private TextView packageSettingText;
    private View packageSettingLayout;
    /**
     * Designer record from the launching intent. It may be null, in which case the order toggle
     * gets no listener and the package screen receives an empty id. The toggle and onEvent change
     * it in place.
     */
    private DesignerInfoBean.DesignerInfoData designerInfo;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_designer_setting_layout;
    }

    @Override
    protected void getViews() {
        versionText = (TextView) findViewById(R.id.version_text);
        logoutText = (TextView) findViewById(R.id.logout_text);
        navigationBar = findViewById(R.id.common_navigation_bar);
        openingCheck = (CheckBox) findViewById(R.id.opening_check);
        remindLayout = (RelativeLayout) findViewById(R.id.remind_layout);
        feedbackLayout = (RelativeLayout) findViewById(R.id.advice_feedback_layout);
        shareZnmLayout = (RelativeLayout) findViewById(R.id.share_znm_layout);
        currentVersionLayout = (RelativeLayout) findViewById(R.id.current_version_layout);
        packageSettingText = findViewById(R.id.package_setting_text);
        packageSettingLayout = findViewById(R.id.package_setting_layout);
    }

    @Override
    protected void initActivity() {
        // Registered here and unregistered in onDestroy, so onEvent receives events only while
        // this screen exists.
        EventBus.getDefault().register(this);
        designerInfo = (DesignerInfoBean.DesignerInfoData) getIntent().getSerializableExtra("designerInfo");
        navigationBar.setTitle("设置");
        versionText.setText(AndroidPlatformUtil.getAppVersionName(this));

        // The label has 12 characters, four for the setting name, so the span call gets 4 and 12 -
        // 4 = 8, leaving the first four characters in the default color.
        StringBuilder builder = new StringBuilder("套餐设置（仅限邀请定制）");
        SpannableStringUtils.setText(packageSettingText, builder, SpannableStringUtils.TYPE_COLOR,
                ContextCompat.getColor(this, R.color.b2), 4, builder.length() - 4);

        // Any route_service other than "1", including null, shows the toggle off. The box is set
        // before the listener is attached, so this initial state change sends no request.
        if (this.designerInfo != null) {
            if (!"1".equals(this.designerInfo.route_service))
                openingCheck.setChecked(false);

            // Checked maps to status 1 and unchecked to 2. The request is sent and the local
            // route_service field is changed together, so the field changes before the server
            // answers.
            openingCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        //接单开启
                        updateOpeningStatus(1);
                        DesignerSettingActivity.this.designerInfo.route_service = "1";
                    } else {
                        //接单关闭
                        updateOpeningStatus(2);
                        DesignerSettingActivity.this.designerInfo.route_service = "2";
                    }
                }
            });
        }

        logoutText.setOnClickListener(this);
        remindLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        shareZnmLayout.setOnClickListener(this);
        currentVersionLayout.setOnClickListener(this);
        packageSettingLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logout_text:
                logout();
                break;
            case R.id.remind_layout:
                // Passes the same designerInfo that onEvent keeps current, so the reminder screen
                // starts from changes made while this screen was open.
                Intent intent = new Intent(this, DesignerRemindSettingActivity.class);
                intent.putExtra("designerInfo", designerInfo);
                startActivity(intent);
                break;
            case R.id.advice_feedback_layout:
                //意见反馈
                Intent adviceIntent = new Intent(this, FeedbackActivity.class);
                startActivity(adviceIntent);
                break;
            case R.id.share_znm_layout:
                //分享应用
                String content = PreferencesUtils.getString("shareZnm");
                if (!TextUtils.isEmpty(content)) {
                    InitAppBean.ShareInfoBean shareBean = (InitAppBean.ShareInfoBean) BaseBean.fromJson(content, InitAppBean.ShareInfoBean.class);
                    if (shareBean != null) {
                        ShareActivity.enter(this, shareBean.title, shareBean.desc, shareBean.url,shareBean.icon);
                    }
                }

                break;
            case R.id.current_version_layout:
                //版本更新
                checkVersion();
                break;
            case R.id.package_setting_layout:
                //套餐设置
                String designerId = "";
                if (designerInfo != null && !TextUtils.isEmpty(designerInfo.user_id))
                    designerId = designerInfo.user_id;
                PackageSettingActivity.Companion.enter(this, designerId);
                break;
            default:
                break;
        }
    }

    /**
     * 检查更新
     */
    private void checkVersion() {
        // Only the no-update outcome shows a toast from this listener; other outcomes produce
        // nothing here.
        AppUpdateManager appUpdateManager = new AppUpdateManager(this, new AppUpdateManager.UpdateListener() {
            @Override
            public void onFinished(AppUpdateManager.TYPE_UPDATE type, boolean isForceUpdate, String updateContent) {
                if (type == AppUpdateManager.TYPE_UPDATE.NO_NEED_UPDATE) {
                    ToastUtil.show(DesignerSettingActivity.this, "已是最新版本");
                }
            }
        });
        appUpdateManager.checkUpdate();
    }

    private void logout(){
        // Logout happens in two steps: this dialog first, then the server request, which is sent
        // only from the confirm button.
        CommonDialog dialog = new CommonDialog(this, null, "确认退出登录?");
        dialog.show();
        dialog.setOkButtonText("确认");
        dialog.setOkButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ZnmHttpQuery<BaseProtocolBean>(DesignerSettingActivity.this, BaseProtocolBean.class,
                        new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                            @Override
                            public void onError(int errcode, String errmsg) {
                                // On a request error the failure is only logged, and the user
                                // stays signed in on this screen.
                                LogUtil.i("out", "退出登录出错:" + errcode + "  errmsg==" + errmsg);
                            }

                            @Override
                            public void onFinish(BaseProtocolBean userData) {
                                // Local cleanup runs only when the server replies with code 1. It
                                // resets the dialog timer and cached order state, drops the chat
                                // connection, and posts several events so other screens learn of
                                // the logout before this one closes. Any exception is printed, and
                                // the screen then stays open.
                                if (userData.code == 1) {
                                    try {
                                        PreferencesUtils.putLong("key_customized_dialog_count_time", 0L);
                                        RongYunLoginUtils.disconnectedRongyun();
                                        EventBus.getDefault().post(new EventBusModel.RongYunLoginUpdateModel(false)); //登录状态变更通知融云
                                        EventBus.getDefault().post(new EventBusModel.UserUpdate()); //更新用户个人信息
                                        PreferencesUtils.putString("key_customized_order_id","");
                                        PreferencesUtils.putInt("key_customized_order_index",0);
                                        PreferencesUtils.putBoolean("key_designer_status", true);
                                        EventBusModel.UpdateHomeOrder updateHomeOrder = new EventBusModel.UpdateHomeOrder(true);
                                        updateHomeOrder.isExit = true;
                                        EventBus.getDefault().post(updateHomeOrder);
                                        EventBus.getDefault().post(new EventBusModel.LogoutEvent());
                                        EventBus.getDefault().post(new EventBusModel.DelayToUserMode("", 3));
                                        finish();
                                    } catch (Throwable e) {
                                        e.printStackTrace(System.out);
                                    }
                                }
                            }
                        }).doGetQuery(ServerConfig.urlWithSuffix("userapi/logout"));
            }
        });
    }

    /**
     * 更新接单状态
     */
    private void updateOpeningStatus(final int openingStatus) {
        // The reply body is not inspected. Once the request completes, an UpdateDesignerRemind
        // event carrying the status that was sent is posted; errors are ignored.
        BaseHttpQuery baseHttpQuery = new ZnmHttpQuery<BaseProtocolBean>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onError(int errcode, String errmsg) {

            }

            @Override
            public void onFinish(BaseProtocolBean data) {
                if (openingStatus == 1) {
                    EventBus.getDefault().post(new EventBusModel.UpdateDesignerRemind("1"));
                } else {
                    EventBus.getDefault().post(new EventBusModel.UpdateDesignerRemind("2"));
                }
            }
        });

        Map<String, String> params = new HashMap<>();
        // The status is sent as a form field, so status 2 becomes route_service=2.
        params.put("route_service", openingStatus + "");
        baseHttpQuery.doPostQuery(ServerConfig.urlWithSuffix("designerapi/service"), params);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching an activity that is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Applies reminder changes posted by other screens, and by updateOpeningStatus, to
     * designerInfo. Each field is copied only when it is non-empty, so an event that sets one
     * setting leaves the others unchanged. Nothing happens when there is no designer record.
     */
    public void onEvent(EventBusModel.UpdateDesignerRemind designerRemind) {
        if(designerInfo != null){
            if(!TextUtils.isEmpty(designerRemind.newMsgNoticeStatus)){
                designerInfo.new_msg_alert = designerRemind.newMsgNoticeStatus;
            }
            if(!TextUtils.isEmpty(designerRemind.latestOrderNoticeStatus)){
                designerInfo.new_order_alert = designerRemind.latestOrderNoticeStatus;
            }
            if(!TextUtils.isEmpty(designerRemind.messageNoticeStatus)){
                designerInfo.can_sms = designerRemind.messageNoticeStatus;
            }
            if(!TextUtils.isEmpty(designerRemind.noDisturbStatus)){
                designerInfo.no_alert = designerRemind.noDisturbStatus;
            }
        }
    }
}
