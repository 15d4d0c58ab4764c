/*
 * A designer's studio screen: it shows the designer's profile and routes taps to the designer's
 * activities and web pages. initData registers for EventBus, starts a fetch of the designer's
 * info, and fills the header from a copy cached in ACache. A successful fetch replaces the shared
 * designerInfo object, redraws the header, and saves the result to preferences and the cache.
 * Click handlers read from that same object to build intents. EventBus handlers patch it in place
 * as other screens post edits. initViews must run before initData, because initData uses the views
 * it binds.
 */
package com.talnono.designer_app.designer_fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.designer_app.designer_activity.DesignerExperienceActivity;
import com.talnono.designer_app.designer_activity.DesignerHomePagerActivity;
import com.talnono.designer_app.designer_activity.DesignerNoticeActivity;
import com.talnono.designer_app.designer_activity.DesignerReceiveCommentActivity;
import com.talnono.designer_app.designer_activity.DesignerSettingActivity;
import com.talnono.designer_app.designer_activity.MyIncomeActivity;
import com.talnono.designer_app.designer_activity.MyRouteActivity;
import com.talnono.designer_app.designer_activity.ScheduleCaseActivity;
import com.talnono.designer_app.designer_activity.ServiceCityActivity;
import com.talnono.designer_app.designer_activity.TravelExperienceActivity;
import com.talnono.designer_app.designer_bean.DesignerInfoBean;
import com.talnono.znm.activity.DesignerDetailActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.bean.Constants;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.fragment.BaseFragment;
import com.talnono.znm.protocol.ZnmCachedHttpQuery;
import com.talnono.znm.util.ACache;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.view.NetworkImageView;
import com.talnono.znm.view.RoundImageView;

import io.rong.eventbus.EventBus;

public class  DesignerStudioFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Shared profile model used by the header, every click handler and every event handler.
     * initData always sets it to a non-null object, so later reads of its fields do not hit a null
     * reference.
     */
    private DesignerInfoBean.DesignerInfoData designerInfo;
    /**
     * Created on the first request and reused for each pull-to-refresh, so one listener handles
     * all responses.
     */
    private ZnmCachedHttpQuery<DesignerInfoBean> designerInfoQuery;

    private SwipeRefreshLayout refreshLayout;
    private LinearLayout contentLayout;
    private View designerLayout;
    private NetworkImageView designerIcon;
    private NetworkImageView designerLevelIcon;
    private TextView designerLevelText;
    private TextView designerNameText;
    private View editText;
    private View certificationLayout;
    private View travelExperienceLayout;
    private View serviceCityLayout;
    private View scheduleCaseLayout;
    private LinearLayout myRouteLayout;
    private LinearLayout myIncomeLayout;
    private LinearLayout receivedAppraiseLayout;
    private LinearLayout designerNoticeLayout;
    private LinearLayout settingLayout;
    private LinearLayout switchUserModeLayout;
    private LinearLayout znmUniversityLayout;
    private RoundImageView becomeDesignerIcon;
    private CommonNavigationBar navigationBar;
    private View dataStatisticsLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_designer_studio_layout;
    }

    @Override
    protected void initViews() {
        // Binds every view once; the click and event handlers depend on these fields being
        // non-null.
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        contentLayout = rootView.findViewById(R.id.content_layout);

        designerLayout = rootView.findViewById(R.id.designer_layout);
        designerLevelText = rootView.findViewById(R.id.designer_level_text);
        designerLevelIcon = rootView.findViewById(R.id.designer_level_icon);
        designerIcon = rootView.findViewById(R.id.designer_icon);
        designerNameText = rootView.findViewById(R.id.designer_name_text);

        editText = rootView.findViewById(R.id.edit_text);
        certificationLayout = rootView.findViewById(R.id.certification_layout);
        travelExperienceLayout = rootView.findViewById(R.id.travel_experience_layout);
        serviceCityLayout = rootView.findViewById(R.id.service_city_layout);
        scheduleCaseLayout = rootView.findViewById(R.id.schedule_case_layout);
        myRouteLayout = rootView.findViewById(R.id.my_route_layout);
        myIncomeLayout = rootView.findViewById(R.id.my_income_layout);
        receivedAppraiseLayout = rootView.findViewById(R.id.received_appraise_layout);
        designerNoticeLayout = rootView.findViewById(R.id.designer_notice_layout);
        settingLayout = rootView.findViewById(R.id.setting_layout);
        switchUserModeLayout = rootView.findViewById(R.id.switch_user_mode_layout);
        znmUniversityLayout = rootView.findViewById(R.id.znm_university_layout);
        becomeDesignerIcon = rootView.findViewById(R.id.become_designer_icon);
        navigationBar = rootView.findViewById(R.id.navigation_bar);
        dataStatisticsLayout = rootView.findViewById(R.id.data_statistics_layout);
    }

    @Override
    protected void initData() {
        // The guard prevents a second registration if initData runs again on the same instance.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        // The network request starts before the cached copy is read, so the screen can show cached
        // data first. When onFinish succeeds it overwrites designerInfo and the header.
        requestDesignerInfo();
        Object data = ACache.get(activity.getApplication()).getAsObject("designerInfo");
        // With no cached copy, an empty bean stands in until the fetch returns. The avatar is
        // given an empty path instead of being left unset.
        if(data == null){
            designerInfo = new DesignerInfoBean.DesignerInfoData();
            designerIcon.displayImage("");
        }else {
            designerInfo = (DesignerInfoBean.DesignerInfoData) data;
            //展示数据
            setDesignerInfo();
        }

        // The navigation bar's left area carries the experience text set in setDesignerInfo, so
        // tapping it opens the experience screen.
        becomeDesignerIcon.setRadius(AndroidPlatformUtil.dpToPx(16));
        navigationBar.setBackIconVisible(View.GONE).setBottomLineVisible(View.GONE).setNavBackgroundColor(Color.TRANSPARENT);
        navigationBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, DesignerExperienceActivity.class));
            }
        });
        // Outlined pill with a 1dp border and 24dp corner radius; the three cards below get 4dp
        // rounded fills with different colours.
        ViewBgUtils.setShapeBg(editText, 0, 0, Color.parseColor("#dadde0"), AndroidPlatformUtil.dpToPx(1), AndroidPlatformUtil.dpToPx(24));
        ViewBgUtils.setShapeBg(travelExperienceLayout, 0, Color.parseColor("#e640d6bd"), AndroidPlatformUtil.dpToPx(4));
        ViewBgUtils.setShapeBg(serviceCityLayout, 0, Color.parseColor("#e6ffb833"), AndroidPlatformUtil.dpToPx(4));
        ViewBgUtils.setShapeBg(scheduleCaseLayout, 0, Color.parseColor("#e677adff"), AndroidPlatformUtil.dpToPx(4));


        // Every clickable view shares this fragment as its listener and is told apart by id in
        // onClick.
        editText.setOnClickListener(this);
        designerLayout.setOnClickListener(this);
        certificationLayout.setOnClickListener(this);
        travelExperienceLayout.setOnClickListener(this);
        serviceCityLayout.setOnClickListener(this);
        scheduleCaseLayout.setOnClickListener(this);
        myRouteLayout.setOnClickListener(this);
        myIncomeLayout.setOnClickListener(this);
        receivedAppraiseLayout.setOnClickListener(this);
        designerNoticeLayout.setOnClickListener(this);
        dataStatisticsLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        switchUserModeLayout.setOnClickListener(this);
        znmUniversityLayout.setOnClickListener(this);
        becomeDesignerIcon.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both onError and onFinish turn the spinner off, so each refresh ends whether the
                // request fails or succeeds.
                refreshLayout.setRefreshing(true);
                requestDesignerInfo();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each branch reads designerInfo at tap time. Before the first successful fetch, with no
        // cache, these values come from the empty bean built in initData.
        switch (view.getId()){
            case R.id.edit_text:
                Intent intent = new Intent(activity, DesignerHomePagerActivity.class);
                // The whole bean is passed as an extra, including any edits applied by the event
                // handlers below.
                intent.putExtra("designerInfo", designerInfo);
                startActivity(intent);
                break;
            case R.id.designer_layout:
                DesignerDetailActivity.Companion.enter(activity, designerInfo.user_id, true, true);
                break;
            case R.id.schedule_case_layout:
                ScheduleCaseActivity.Companion.enter(activity, designerInfo.user_id);
                break;
            case R.id.travel_experience_layout:
                TravelExperienceActivity.Companion.enter(activity, designerInfo.user_id);
                break;
            case R.id.certification_layout:
                WebViewActivity.enter(activity, ServerConfig.getCertificationUrl(designerInfo.user_id));
                break;
            case R.id.service_city_layout:
                startActivity(new Intent(activity, ServiceCityActivity.class));
                break;
            case R.id.data_statistics_layout:
                // The page URL comes from the profile response itself, not from ServerConfig.
                WebViewActivity.enter(activity, "数据统计", designerInfo.operational_statistics);
                break;
            case R.id.my_route_layout:
                startActivity(new Intent(activity, MyRouteActivity.class));
                break;
            case R.id.my_income_layout:
                Intent incomeIntent = new Intent(activity, MyIncomeActivity.class);
                incomeIntent.putExtra("alipayAccount", designerInfo.alipay_num);
                startActivity(incomeIntent);
                break;
            case R.id.received_appraise_layout:
                DesignerReceiveCommentActivity.Companion.enter(activity);
                break;
            case R.id.designer_notice_layout:
                // Passes three fields from the profile for the notice screen to display.
                DesignerNoticeActivity.enter(activity,
                        designerInfo.designer_interests,
                        designerInfo.designer_notice,
                        designerInfo.designer_handbook);
                break;
            case R.id.setting_layout:
                Intent settingIntent = new Intent(activity, DesignerSettingActivity.class);
                settingIntent.putExtra("designerInfo", designerInfo);
                startActivity(settingIntent);
                break;
            case R.id.znm_university_layout:
                WebViewActivity.enter(activity, "行知大学", "行知大学", "http://edu.travelguide.example/", null);
                break;
            case R.id.become_designer_icon:
                // The apply URL is read from preferences at tap time, so it reflects whatever
                // value was stored last.
                WebViewActivity.enter(activity, "申请设计师", "申请设计师", PreferencesUtils.getString("key_apply_url"), null);
                break;
            case R.id.switch_user_mode_layout:
                // Sets the designer-status flag to true before posting the switch event. The event
                // carries an empty string and 3, which are passed through as given.
                PreferencesUtils.putBoolean("key_designer_status", true);
                EventBus.getDefault().post(new EventBusModel.DelayToUserMode("", 3));
                ToastUtil.show(activity, "已切换到用户模式~");
                break;
            default:
                break;
        }
    }

    /**
     * 获取设计师详情
     */
    private void requestDesignerInfo() {
        // Lazy creation: the anonymous listener captures this fragment, and later calls only
        // reissue the GET on the same query object.
        if (designerInfoQuery == null) {
            designerInfoQuery = new ZnmCachedHttpQuery<>(activity, DesignerInfoBean.class, new BaseHttpQuery.OnQueryFinishListener<DesignerInfoBean>() {
                @Override
                public void onError(int code, String errorInfo) {
                    refreshLayout.setRefreshing(false);
                    ToastUtil.show(activity, errorInfo);
                }

                @Override
                public void onFinish(DesignerInfoBean designerInfoBean) {
                    refreshLayout.setRefreshing(false);
                    // Only code 1 with a non-null data is accepted. Any other response keeps the
                    // current designerInfo and shows the server's msg.
                    if (designerInfoBean.code == 1 && designerInfoBean.data != null) {
                        designerInfo = designerInfoBean.data;

                        // The header is redrawn before the cache write, so any value
                        // setDesignerInfo changes (an empty experience becomes "0") is what gets
                        // cached.
                        setDesignerInfo();

                        PreferencesUtils.putString("key_designer_id", designerInfoBean.data.user_id);
                        PreferencesUtils.putString("designerTelNumber", designerInfoBean.data.user_mobile);
                        // The flag is true for every exam_status except 6.
                        PreferencesUtils.putBoolean("key_designer_status", designerInfoBean.data.exam_status != 6);
                        // Stored under the same "designerInfo" key that initData reads on the next
                        // start.
                        ACache.get(activity.getApplication()).put("designerInfo", designerInfo);
                    } else {
                        ToastUtil.show(activity, designerInfoBean.msg);
                    }
                }
            });
        }
        designerInfoQuery.doGetQuery(ServerConfig.urlWithSuffix("designerapi/myInfo"));
    }

    /**
     * Draws the avatar, name, level label, level colour and level icon from auth_type, then the
     * experience text in the navigation bar's left TextView.
     */
    private void setDesignerInfo(){
        designerIcon.displayImage(designerInfo.icon_small);
        designerNameText.setText(designerInfo.realname);

        designerLevelText.setText(Constants.DesignerConstants.getDesignerType(designerInfo.auth_type));
        Constants.DesignerConstants.setTypeTextColor(designerLevelText, designerInfo.auth_type);
        designerLevelIcon.setImageResource(Constants.DesignerConstants.getDesignerIconForDesignerClient(designerInfo.auth_type));

        // An empty or null experience is replaced in the bean itself, so the substring length
        // passed below is never zero.
        if(TextUtils.isEmpty(designerInfo.experience)){
            designerInfo.experience = "0";
        }
        StringBuilder experienceText = new StringBuilder("经验值：").append(designerInfo.experience);
        TextView experienceTextView = navigationBar.getLeftText();
        experienceTextView.setTextColor(ContextCompat.getColor(activity, R.color.b2));
        experienceTextView.setTextSize(14);
        experienceTextView.setTypeface(Typeface.DEFAULT_BOLD);
        experienceTextView.setVisibility(View.VISIBLE);
        // The span starts at offset 4, the length of the four-character prefix "经验值：", so only the
        // experience digits get the custom font. The last argument is the digits' length, for
        // example 3 for "120".
        SpannableStringUtils.setText(experienceTextView, Typeface.createFromAsset(activity.getAssets(), "fonts/APE.ttf"), experienceText, SpannableStringUtils.TYPE_STYLE, Typeface.NORMAL, 4, designerInfo.experience.length());
    }

    /**
     * Unregisters before super.onDestroy so no further events reach a fragment that is being torn
     * down.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Each field is overwritten only when the event carries a non-empty value, so an event that
     * sets one switch leaves the others unchanged. Edits made here stay in memory and are not
     * written to ACache.
     */
    public void onEvent(EventBusModel.UpdateDesignerRemind event) {
        if (!TextUtils.isEmpty(event.isOpening)) {
            designerInfo.route_service = event.isOpening;
        }
        if (!TextUtils.isEmpty(event.newMsgNoticeStatus)) {
            designerInfo.new_msg_alert = event.newMsgNoticeStatus;
        }
        if (!TextUtils.isEmpty(event.latestOrderNoticeStatus)) {
            designerInfo.new_order_alert = event.latestOrderNoticeStatus;
        }
        if (!TextUtils.isEmpty(event.messageNoticeStatus)) {
            designerInfo.can_sms = event.messageNoticeStatus;
        }
        if (!TextUtils.isEmpty(event.noDisturbStatus)) {
            designerInfo.no_alert = event.noDisturbStatus;
        }
    }

    /**
     * By EventBus naming, this handler runs on the main thread, where it can update the avatar
     * view. Empty fields in the event are ignored, as in the handler above.
     */
    public void onEventMainThread(EventBusModel.UpdateDesignerInfo event){
        if(!TextUtils.isEmpty(event.icon)){
            designerInfo.icon_small = event.icon;
            designerIcon.displayImage(designerInfo.icon_small);
        }
        if(!TextUtils.isEmpty(event.gender)){
            designerInfo.user_sex = event.gender;
        }
        if(!TextUtils.isEmpty(event.cityName)){
            designerInfo.live_city = event.cityName;
        }
        if(!TextUtils.isEmpty(event.countryId)){
            designerInfo.live_country = event.countryId;
        }
        if(!TextUtils.isEmpty(event.countryName)){
            designerInfo.live_country_name = event.countryName;
        }
    }

    /**
     * Unlike the handlers above, this one and the next ones overwrite their field without an
     * emptiness check, so an empty value in the event clears the field.
     */
    public void onEvent(EventBusModel.UpdateDesignerEmail event){
        designerInfo.user_email = event.email;
    }

    public void onEvent(EventBusModel.UpdateDesignerIntroduce event){
        designerInfo.brief = event.introduce;
    }

    public void onEvent(EventBusModel.UpdateDesignerAbout event){
        designerInfo.about = event.about;
    }

    /**
     * Updates the model and redraws the avatar right away, so the header matches the new icon
     * before any refetch.
     */
    public void onEvent(EventBusModel.UpdateDesignerIcon event){
        designerInfo.icon_small = event.designerIcon;
        designerIcon.displayImage(designerInfo.icon_small);
    }

    /**
     * Replaces the photo list in memory; it is not saved to the cache and is sent to other screens
     * only through the designerInfo extras.
     */
    public void onEvent(EventBusModel.UpdateDesignerPhoto event){
        designerInfo.images = event.designerPhotos;
    }
}
