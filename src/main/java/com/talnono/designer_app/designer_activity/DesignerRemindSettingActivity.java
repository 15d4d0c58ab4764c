/*
 * Edits a designer's notification switches, starting from a DesignerInfoData passed in the intent,
 * and saves the changes when the screen is destroyed. initActivity sets each checkbox from the
 * bean's "1"/"2" flags, then attaches the listener. Each toggle in onCheckedChanged rewrites the
 * matching bean field, sets hasModified, and for some switches also writes a local preference and
 * refreshes RongYun notification settings. onDestroy sends all four flags to the server once, and
 * only if something changed. A successful reply is broadcast as an UpdateDesignerRemind event.
 */
package com.talnono.designer_app.designer_activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.talnono.app.R;
import com.talnono.designer_app.designer_bean.DesignerInfoBean;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.rongyun.utils.RongYunLoginUtils;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CommonNavigationBar;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class DesignerRemindSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private CommonNavigationBar navigationBar;
    private CheckBox newMsgNoticeCheck;
    private CheckBox messageNoticeRemindCheck;
    private CheckBox pushNoticeRemindCheck;
    private CheckBox noDisturbModeCheck;
    private RelativeLayout noticeRemindLayout;
    private RelativeLayout messageLayout;
    private DesignerInfoBean.DesignerInfoData designerInfo;
    /**
     * The string the server uses for "on"; the code writes "2" for "off".
     */
    private final String IS_OPENED = "1";
    //设置是否被修改过，修改过则在退出时提交
    private boolean hasModified;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_designer_remind_setting_layout;
    }

    @Override
    protected void getViews() {
        navigationBar = (CommonNavigationBar) findViewById(R.id.remind_setting_title_bar);
        newMsgNoticeCheck = (CheckBox) findViewById(R.id.new_msg_notice_check);
        messageNoticeRemindCheck = (CheckBox) findViewById(R.id.message_notice_remind_check);
        pushNoticeRemindCheck = (CheckBox) findViewById(R.id.push_notice_remind_check);
        noDisturbModeCheck = (CheckBox) findViewById(R.id.no_disturb_mode_check);
        noticeRemindLayout = (RelativeLayout) findViewById(R.id.notice_remind_layout);
        messageLayout = (RelativeLayout) findViewById(R.id.message_layout);
    }

    @Override
    protected void initActivity() {
        navigationBar.setTitle("提醒设置");
        designerInfo = (DesignerInfoBean.DesignerInfoData) getIntent().getSerializableExtra("designerInfo");
        if (designerInfo != null) {
            // The code only moves checkboxes away from their layout state when a flag is not "1",
            // so every other state comes from the layout.
            if (!IS_OPENED.equals(designerInfo.new_msg_alert)) {
                newMsgNoticeCheck.setChecked(false);
                noticeRemindLayout.setVisibility(View.GONE);
            }
            // no_alert is inverted against its box: any value other than "1" turns no-disturb mode
            // on.
            if (!IS_OPENED.equals(designerInfo.no_alert)) {
                noDisturbModeCheck.setChecked(true);
            }
            // Without route service ("1"), both the SMS row and the notice row stay hidden,
            // whatever their flags say.
            if (IS_OPENED.equals(designerInfo.route_service)) {
                if (!IS_OPENED.equals(designerInfo.new_order_alert)) {
                    pushNoticeRemindCheck.setChecked(false);
                }
                if (!IS_OPENED.equals(designerInfo.can_sms)) {
                    messageNoticeRemindCheck.setChecked(false);
                }
            } else {
                messageLayout.setVisibility(View.GONE);
                noticeRemindLayout.setVisibility(View.GONE);
            }
            // Listeners are attached after the initial setChecked calls, so loading the saved
            // state neither marks the screen modified nor writes preferences.
            newMsgNoticeCheck.setOnCheckedChangeListener(this);
            messageNoticeRemindCheck.setOnCheckedChangeListener(this);
            pushNoticeRemindCheck.setOnCheckedChangeListener(this);
            noDisturbModeCheck.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        hasModified = true;
        switch (buttonView.getId()) {
            case R.id.new_msg_notice_check:
                if (isChecked) {
                    designerInfo.new_msg_alert = "1";//1:开启  2:关闭
                    // Turning new-message alerts back on shows the notice row only with route
                    // service, which matches the hiding rule in initActivity.
                    if ("1".equals(designerInfo.route_service)) {//1:有服务权限
                        noticeRemindLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    designerInfo.new_msg_alert = "2";
                    noticeRemindLayout.setVisibility(View.GONE);
                }
                // Saved locally right away, unlike the server copy, which waits for onDestroy.
                PreferencesUtils.putBoolean("newMsgNotice", isChecked);
                RongYunLoginUtils.updateRongYunNotify();
                break;
            case R.id.message_notice_remind_check:
                if (isChecked) {
                    // The SMS switch only changes the bean; nothing is stored locally and RongYun
                    // is not updated.
                    designerInfo.can_sms = "1";//1:开启  2:关闭
                } else {
                    designerInfo.can_sms = "2";
                }
                break;
            case R.id.push_notice_remind_check:
                if (isChecked) {
                    designerInfo.new_order_alert = "1";//1:开启  2:关闭
                } else {
                    designerInfo.new_order_alert = "2";
                }
                PreferencesUtils.putBoolean("orderPushRemind", isChecked);
                break;
            case R.id.no_disturb_mode_check:
                // Inverted mapping: checking no-disturb stores no_alert "2", and unchecking stores
                // "1". Example: checking the box sends no_alert=2 on exit.
                if (isChecked) {
                    designerInfo.no_alert = "2";
                } else {
                    designerInfo.no_alert = "1";
                }
                PreferencesUtils.putBoolean("noDisturbMode", isChecked);
                RongYunLoginUtils.updateRongYunNotify();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // The save runs before super.onDestroy, while the activity can still serve as the query's
        // context.
        if (hasModified) {
            modifyMessageRemind();
        }
        super.onDestroy();
    }

    /**
     * Posts all four flags together rather than only the changed one. A reply with code 1
     * broadcasts them to other screens.
     */
    private void modifyMessageRemind() {
        BaseHttpQuery query = new ZnmHttpQuery<BaseProtocolBean>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onFinish(BaseProtocolBean obj) {
                if (obj.code == 1) {
                    EventBus.getDefault().post(new EventBusModel.UpdateDesignerRemind(designerInfo.new_msg_alert,
                            designerInfo.new_order_alert, designerInfo.can_sms, designerInfo.no_alert));
                }
            }

            @Override
            public void onError(int responseCode, String errorMessage) {

            }
        });
        Map<String, String> body = new HashMap<>();
        body.put("new_msg_alert", designerInfo.new_msg_alert);
        body.put("new_order_alert", designerInfo.new_order_alert);
        body.put("can_sms", designerInfo.can_sms);
        body.put("no_alert", designerInfo.no_alert);
        query.doPostQuery(ServerConfig.urlWithSuffix("designerapi/service"), body);
    }
}
