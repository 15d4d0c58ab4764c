/*
 * Shows the designer's public-page profile and opens one editor for each section. Every editor
 * receives the current value from designerInfo. When an editor posts an update event on the bus,
 * the matching handler writes the new value back into designerInfo and refreshes the label.
 * Because the same object is passed to DesignerIntroduceActivity, fields updated here also reach
 * that page the next time it opens. Registration happens in initData and is undone in onDestroy.
 */
package com.talnono.designer_app.designer_activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.designer_app.designer_bean.DesignerInfoBean;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.view.NetworkImageView;

import io.rong.eventbus.EventBus;

/**
 * 编辑主页：设计师主页上展示的资料。基本资料（头像、性别、所在城市）、邮箱、一句话介绍和关于我
 * 各自进入编辑页；编辑页保存后发出的更新事件在这里同步显示。
 * 由工作室页打开，extra "designerInfo" 为当前的设计师信息。
 */
public class DesignerHomePagerActivity extends BaseActivity implements View.OnClickListener {

    private CommonNavigationBar navigationBar;
    private NetworkImageView iconImage;
    private TextView nameText;
    private TextView emailText;
    private TextView briefText;
    private TextView aboutText;

    private DesignerInfoBean.DesignerInfoData designerInfo;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_designer_home_pager_layout;
    }

    @Override
    protected void initData() {
        designerInfo = (DesignerInfoBean.DesignerInfoData) getIntent().getSerializableExtra("designerInfo");
        if (designerInfo == null) {
            // A missing extra is replaced by an empty object so that showInfo and the handlers can
            // read its fields; empty text fields then show the "not filled in" placeholder.
            designerInfo = new DesignerInfoBean.DesignerInfoData();
        }
        // The check keeps the same subscriber from being registered twice on the bus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void getViews() {
        navigationBar = (CommonNavigationBar) findViewById(R.id.navigation_bar);
        iconImage = (NetworkImageView) findViewById(R.id.home_pager_icon);
        nameText = (TextView) findViewById(R.id.home_pager_name_text);
        emailText = (TextView) findViewById(R.id.home_pager_email_text);
        briefText = (TextView) findViewById(R.id.home_pager_brief_text);
        aboutText = (TextView) findViewById(R.id.home_pager_about_text);
    }

    @Override
    protected void initActivity() {
        navigationBar.setTitle("编辑主页");
        findViewById(R.id.home_pager_base_info_layout).setOnClickListener(this);
        findViewById(R.id.home_pager_email_layout).setOnClickListener(this);
        findViewById(R.id.home_pager_brief_layout).setOnClickListener(this);
        findViewById(R.id.home_pager_about_layout).setOnClickListener(this);
        showInfo();
    }

    /**
     * The name is shown here but never refreshed by any of the event handlers below.
     */
    private void showInfo() {
        iconImage.displayImage(designerInfo.icon_small);
        nameText.setText(designerInfo.realname);
        showValue(emailText, designerInfo.user_email);
        showValue(briefText, designerInfo.brief);
        showValue(aboutText, designerInfo.about);
    }

    /**
     * Null or empty values show a placeholder instead of blank text.
     */
    private static void showValue(TextView view, String value) {
        view.setText(TextUtils.isEmpty(value) ? "未填写" : value);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_pager_base_info_layout:
                Intent intent = new Intent(this, DesignerIntroduceActivity.class);
                // Passes the whole info object, including gender and city values stored by the
                // UpdateDesignerInfo handler.
                intent.putExtra("designerInfo", designerInfo);
                startActivity(intent);
                break;
            case R.id.home_pager_email_layout:
                ModifyDesignerEmailActivity.enter(this, designerInfo.user_email);
                break;
            case R.id.home_pager_brief_layout:
                // The same editor serves both fields, and the boolean picks which one: true for
                // the one-line intro, false for "about me".
                ModifyDesignerIntroduceActivity.enter(this, designerInfo.brief, true);
                break;
            case R.id.home_pager_about_layout:
                ModifyDesignerIntroduceActivity.enter(this, designerInfo.about, false);
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(EventBusModel.UpdateDesignerInfo event) {
        // Only non-empty values overwrite the stored ones, so a partial update keeps the other
        // fields. Only the icon is redrawn; the gender and location values are just stored for the
        // next time DesignerIntroduceActivity opens.
        if (!TextUtils.isEmpty(event.icon)) {
            designerInfo.icon_small = event.icon;
            iconImage.displayImage(designerInfo.icon_small);
        }
        if (!TextUtils.isEmpty(event.gender)) {
            designerInfo.user_sex = event.gender;
        }
        if (!TextUtils.isEmpty(event.cityName)) {
            designerInfo.live_city = event.cityName;
        }
        if (!TextUtils.isEmpty(event.countryId)) {
            designerInfo.live_country = event.countryId;
        }
        if (!TextUtils.isEmpty(event.countryName)) {
            designerInfo.live_country_name = event.countryName;
        }
    }

    public void onEventMainThread(EventBusModel.UpdateDesignerEmail event) {
        // Unlike the basic-info handler, this copies the value even when it is empty, which brings
        // back the placeholder.
        designerInfo.user_email = event.email;
        showValue(emailText, designerInfo.user_email);
    }

    public void onEventMainThread(EventBusModel.UpdateDesignerIntroduce event) {
        designerInfo.brief = event.introduce;
        showValue(briefText, designerInfo.brief);
    }

    public void onEventMainThread(EventBusModel.UpdateDesignerAbout event) {
        designerInfo.about = event.about;
        showValue(aboutText, designerInfo.about);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the guarded register in initData.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
