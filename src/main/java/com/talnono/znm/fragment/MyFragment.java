/*
 * Drives the "my" tab page: it binds its views, shows either a logged-in or a logged-out state,
 * and routes taps to other screens, sending the user through login first where an action needs an
 * account. State comes from the shared UserManager and from PreferencesUtils keys such as
 * key_vip_id and newVoucherCount. Three HTTP queries fill in the new-user task progress, the
 * experience-post entry, and the VIP, fund and voucher figures. initData uses the views bound in
 * initViews, so initViews has to run first. initData registers the fragment on EventBus so later
 * events can refresh the page, and onDestroy unregisters it.
 */
package com.talnono.znm.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.designer_app.designer_activity.DesignerTabMainActivity;
import com.talnono.designer_app.designer_activity.TravelExperienceActivity;
import com.talnono.znm.activity.AddWantingDestinationActivity;
import com.talnono.znm.activity.AttentionDesignerListActivity;
import com.talnono.znm.activity.CommonPassengerActivity;
import com.talnono.znm.activity.CustomOrderListActivity;
import com.talnono.znm.activity.CustomerCenterActivity;
import com.talnono.znm.activity.ExperienceListActivity;
import com.talnono.znm.activity.NewUserTaskActivity;
import com.talnono.znm.activity.ProfileActivity;
import com.talnono.znm.activity.ReserveOrderActivity;
import com.talnono.znm.activity.SettingActivity;
import com.talnono.znm.activity.ShareActivity;
import com.talnono.znm.activity.TabMainActivity;
import com.talnono.znm.activity.TravelFundActivity;
import com.talnono.znm.activity.UserTripFundActivity;
import com.talnono.znm.activity.VipDetailActivity;
import com.talnono.znm.activity.VipNewDetailActivity;
import com.talnono.znm.activity.VoucherActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.advisory.activity.AdvisoryListActivity;
import com.talnono.znm.app.AppInstances;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.CheckEditExperienceBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.InitAppBean;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.bean.PayInfoBean;
import com.talnono.znm.bean.TaskProcessBean;
import com.talnono.znm.login.activity.LoginActivity;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.EncryptUtils;
import com.talnono.znm.util.FileUtils;
import com.talnono.znm.util.FormatterUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.util.VerificationUtil;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.NetworkImageView;
import com.talnono.znm.view.ShadowDrawable;

import io.rong.eventbus.EventBus;

/**
 * The fragment is its own click listener: initData passes this to every clickable view, and
 * onClick dispatches on the view id.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {
    private ScrollView scrollView;
    private NetworkImageView userIcon;
    private TextView userNameText;
    private TextView tipsText;
    private TextView loginText;
    //新用户可领取卡券的文字
    private TextView newUserRewardText;
    //新用户可领取卡券的图片
    private NetworkImageView newUserRewardIcon;
    //新用户可领取卡券的layout
    private View newUserRewardLayout;
    private ImageView vipIcon;
    private TextView vipTitleText;
    private TextView vipStatusText;
    private TextView travelFundText;
    private TextView voucherCountText;
    private View vipLayout;
    private View travelFundLayout;
    private FrameLayout voucherLayout;
    private TextView numberText;
    /**
     * True while numberText is attached to voucherLayout. showNewVoucherTips sets it and
     * clearVoucherTips resets it, so the badge view is added to the layout at most once at a time.
     */
    private boolean showVoucher = false;//是否显示新优惠券数量
    private TextView routeOrderText;
    private TextView reserveListText;
    private View advisoryOrderText;
    private TextView commonPassengerText;
    private View useHelpLayout;
    private TextView shareZnmText;
    private TextView settingText;
    private TextView switchToDesignerText;
    private NetworkImageView applyDesignerIcon;
    /**
     * Created on the first updateVoucherAndFund call that passes the login check, then reused for
     * every later request.
     */
    private BaseHttpQuery<PayInfoBean> infoQuery;
    /**
     * Seeded from UserManager.isLogin() when the fragment object is built, then overwritten by
     * refreshLogin from the locally stored user. Each login-gated enter helper, and
     * updateVoucherAndFund, branches on this flag.
     */
    private boolean hasLogin = AppInstances.getUserManager(ZnmApplication.getInstance()).isLogin();
    private RelativeLayout myHeaderLayout;
    private View rewardDescText;
    private View favoriteText;
    private View travelProfileText;
    private View wantingDestinationText;
    private View attentionText;
    private View praiseText;
    private View advisoryText;
    private View suggestionText;
    private View userInfoLayout;
    private View taskLayout;
    private View awardIcon;
    private View coinCountLayout;
    private TextView coinCountText;
    private TextView processText;
    private View launchExperienceText;
    private TextView badInfoReportText;
    private TextView travelComplainText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_layout;
    }

    @Override
    protected void initViews() {
        // This id comes from the imkit library's R class rather than the app's own R, so the
        // layout must declare a view with that id.
        scrollView = rootView.findViewById(io.rong.imkit.R.id.scrollView);
        userIcon = rootView.findViewById(R.id.user_icon);
        userNameText = rootView.findViewById(R.id.user_name_text);
        tipsText = rootView.findViewById(R.id.description_text);
        loginText = rootView.findViewById(R.id.login_text);
        newUserRewardText = rootView.findViewById(R.id.new_user_reward_text);
        newUserRewardIcon = rootView.findViewById(R.id.new_user_reward_icon);
        newUserRewardLayout = rootView.findViewById(R.id.new_user_reward_layout);
        vipTitleText = rootView.findViewById(R.id.vip_title_text);
        vipStatusText = rootView.findViewById(R.id.vip_status_text);
        travelFundText = rootView.findViewById(R.id.travel_fund_text);
        voucherCountText = rootView.findViewById(R.id.voucher_count_text);
        vipIcon = rootView.findViewById(R.id.vip_icon);
        vipLayout = rootView.findViewById(R.id.vip_layout);
        travelFundLayout = rootView.findViewById(R.id.travel_fund_layout);
        voucherLayout = rootView.findViewById(R.id.voucher_layout);
        routeOrderText = rootView.findViewById(R.id.route_order_text);
        reserveListText = rootView.findViewById(R.id.reserve_order_text);
        advisoryOrderText = rootView.findViewById(R.id.advisory_order_text);
        commonPassengerText = rootView.findViewById(R.id.common_passenger_text);
        useHelpLayout = rootView.findViewById(R.id.use_help_layout);
        shareZnmText = rootView.findViewById(R.id.share_znm_text);
        settingText = rootView.findViewById(R.id.setting_text);
        switchToDesignerText = rootView.findViewById(R.id.switch_to_designer_text);
        applyDesignerIcon = rootView.findViewById(R.id.apply_designer_icon);
        myHeaderLayout = rootView.findViewById(R.id.my_header_layout);
        rewardDescText = rootView.findViewById(R.id.reward_tips_text);
        favoriteText = rootView.findViewById(R.id.favorite_text);
        travelProfileText = rootView.findViewById(R.id.travel_profile_text);
        wantingDestinationText = rootView.findViewById(R.id.wanting_destination_text);
        attentionText = rootView.findViewById(R.id.attention_text);
        praiseText = rootView.findViewById(R.id.praise_text);
        advisoryText = rootView.findViewById(R.id.advisory_text);
        suggestionText = rootView.findViewById(R.id.suggestion_text);
        userInfoLayout = rootView.findViewById(R.id.user_info_layout);
        taskLayout = rootView.findViewById(R.id.task_layout);
        awardIcon = rootView.findViewById(R.id.award_icon);
        coinCountLayout = rootView.findViewById(R.id.coin_count_layout);
        coinCountText = rootView.findViewById(R.id.coin_count_text);
        processText = rootView.findViewById(R.id.process_text);
        launchExperienceText = rootView.findViewById(R.id.launch_experience_text);
        badInfoReportText = rootView.findViewById(R.id.report_text);
        travelComplainText = rootView.findViewById(R.id.travel_complain_text);
        // Pushes the scroll content down by the status bar height so the header is not drawn under
        // the status bar.
        AndroidPlatformUtil.setPaddingTopWithStatusBar(scrollView, false);
    }

    @Override
    protected void initData() {
        // EventBus rejects a second registration of the same subscriber, so the guard keeps
        // repeated initData calls from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            // The experience-post check runs only with the first registration; later refreshes
            // come through the UserUpdate event handler.
            checkEditExperience();
        }
        // Runs before the click listeners are attached, so hasLogin already reflects the stored
        // user when the first tap arrives.
        refreshLogin();
        applyDesignerIcon.displayImage(FileUtils.
                getUriByDrawableRes(activity, R.drawable.become_designer_icon));
        // Gives the reward hint a solid t1-coloured background with 2dp rounded corners, drawn in
        // code rather than from a layout drawable.
        ViewBgUtils.setShapeBg(rewardDescText, 0, ContextCompat.getColor(activity, R.color.t1),
                AndroidPlatformUtil.dpToPx(2));
        // This cast assumes the host is TabMainActivity and throws ClassCastException under any
        // other activity; onResume checks with instanceof instead.
        if (((TabMainActivity) activity).receivedReward) {
            rewardDescText.setVisibility(View.GONE);
        }

        // Server-configured labels stored in preferences replace the layout text only when they
        // are non-empty; otherwise the layout's default text stays.
        String badInfo = PreferencesUtils.getString("key_bad_info_report");
        if (!TextUtils.isEmpty(badInfo)) {
            badInfoReportText.setText(badInfo);
        }
        String travelComplain = PreferencesUtils.getString("key_travel_complain");
        if (!TextUtils.isEmpty(travelComplain)) {
            travelComplainText.setText(travelComplain);
        }
        LogUtil.i("badInfo===" + badInfo + " travel==" + travelComplain);

        vipLayout.setOnClickListener(this);
        travelFundLayout.setOnClickListener(this);
        voucherLayout.setOnClickListener(this);
        routeOrderText.setOnClickListener(this);
        reserveListText.setOnClickListener(this);
        advisoryOrderText.setOnClickListener(this);
        favoriteText.setOnClickListener(this);
        travelProfileText.setOnClickListener(this);
        wantingDestinationText.setOnClickListener(this);
        attentionText.setOnClickListener(this);
        praiseText.setOnClickListener(this);
        commonPassengerText.setOnClickListener(this);
        useHelpLayout.setOnClickListener(this);
        shareZnmText.setOnClickListener(this);
        settingText.setOnClickListener(this);
        switchToDesignerText.setOnClickListener(this);
        applyDesignerIcon.setOnClickListener(this);
        myHeaderLayout.setOnClickListener(this);
        advisoryText.setOnClickListener(this);
        suggestionText.setOnClickListener(this);
        taskLayout.setOnClickListener(this);
        launchExperienceText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids with no case fall to default and do nothing; a view wired in initData needs a case
        // here to react to taps.
        switch (v.getId()) {
            case R.id.vip_layout:
                enterVipDetail();
                break;
            case R.id.travel_fund_layout:
                enterTravelFund();
                break;
            case R.id.voucher_layout:
                enterVoucher();
                break;
            case R.id.common_passenger_text:
                enterCommonPassenger();
                break;
            case R.id.reserve_order_text:
                enterReserveList();
                break;
            case R.id.route_order_text:
                enterRouteOrder();
                break;
            case R.id.setting_text:
                startActivity(new Intent(activity, SettingActivity.class));
                break;
            case R.id.use_help_layout:
                ((TabMainActivity) activity).showHelpDialog();
                break;
            case R.id.share_znm_text:
                shareZnm();
                break;
            case R.id.switch_to_designer_text:
                // Opens the designer main screen with 3 as its argument, then finishes the current
                // activity so the traveller tabs close while the designer screen stays open.
                DesignerTabMainActivity.enter(activity, 3);
                ToastUtil.show(activity, "已切换到设计师模式~");
                activity.finish();
                break;
            case R.id.apply_designer_icon:
                // The apply page URL comes from the key_apply_url preference; the title,
                // description and cover are passed along for the web page's share data.
                WebViewActivity.enterFromApplyDesigner(activity, "申请设计师",
                        "把旅行经验变成钱，成为旅行设计师上旅图APP开家店",
                        PreferencesUtils.getString("key_apply_url"),
                        "http://img.example/trip/apply_designer_cover.jpg");
                break;
            case R.id.my_header_layout:
                loginOrEnterPersonCenter();
                break;
            case R.id.favorite_text:
                startActivity(new Intent(activity, ExperienceListActivity.class));
                break;
            case R.id.advisory_order_text:
                enterAdvisoryList();
                break;
            case R.id.wanting_destination_text:
                startActivity(new Intent(activity, AddWantingDestinationActivity.class));
                break;
            case R.id.attention_text:
                startActivity(new Intent(activity, AttentionDesignerListActivity.class));
                break;
            case R.id.travel_profile_text:
                ProfileActivity.enter(activity, null);
                break;
            case R.id.advisory_text:
                WebViewActivity.enterCustomerCenter(activity);
                break;
            case R.id.praise_text:
                // Opens the store listing for this app's own package name.
                AndroidPlatformUtil.openAppMarket(activity, activity.getPackageName());
                break;
            case R.id.suggestion_text:
                WebViewActivity.enter(activity, "给旅图提意见",
                        PreferencesUtils.getString("key_questionnaire_url"));
                break;
            case R.id.task_layout:
                startActivity(new Intent(activity, NewUserTaskActivity.class));
                break;
            case R.id.launch_experience_text:
                TravelExperienceActivity.Companion.enter(activity,
                        UserManager.getInstance(activity).getUserId());
                break;
            default:
                break;
        }
    }

    /**
     * Same pattern as the other gated helpers: if already logged in, go straight to the target;
     * otherwise open LoginActivity with a listener that opens the target once login succeeds.
     */
    private void enterAdvisoryList() {
        if (hasLogin) {
            AdvisoryListActivity.enter(activity, 4);
        } else {
            // The listener captures activity, so the target opens from the same host activity once
            // login returns.
            LoginActivity.enter(activity, new UserManager.OnLoginExListener() {
                @Override
                public void onLogin(Context context) {
                    AdvisoryListActivity.enter(activity, 4);
                }
            });
        }
    }

    private void enterCommonPassenger() {
        if (hasLogin) {
            Intent intent = new Intent(activity, CommonPassengerActivity.class);
            // The direct path tags the passenger screen with flowId 1.
            intent.putExtra("flowId", 1);
            startActivity(intent);
        } else {
            LoginActivity.enter(activity, new UserManager.OnLoginExListener() {
                @Override
                public void onLogin(Context context) {
                    startActivity(new Intent(activity, CommonPassengerActivity.class));
                }
            });
        }
    }

    private void enterReserveList() {
        if (hasLogin) {
            startActivity(new Intent(activity, ReserveOrderActivity.class));
        } else {
            LoginActivity.enter(activity, new UserManager.OnLoginExListener() {
                @Override
                public void onLogin(Context context) {
                    startActivity(new Intent(activity, ReserveOrderActivity.class));
                }
            });
        }
    }

    private void enterRouteOrder() {
        if (hasLogin) {
            Intent intent = new Intent(activity, CustomOrderListActivity.class);
            // type is passed as the string "2", not an int, on both paths; CustomOrderListActivity
            // reads it as an extra.
            intent.putExtra("type", "2");
            startActivity(intent);
        } else {
            LoginActivity.enter(activity, new UserManager.OnLoginExListener() {
                @Override
                public void onLogin(Context context) {
                    Intent intent = new Intent(activity, CustomOrderListActivity.class);
                    intent.putExtra("type", "2");
                    startActivity(intent);
                }
            });
        }
    }

    private void enterTravelFund() {
        if (hasLogin) {
            startActivity(new Intent(activity, TravelFundActivity.class));
        } else {
            LoginActivity.enter(activity, new UserManager.OnLoginExListener() {
                @Override
                public void onLogin(Context context) {
                    startActivity(new Intent(activity, UserTripFundActivity.class));
                }
            });
        }
    }

    private void enterVoucher() {
        if (hasLogin) {
            startActivity(new Intent(activity, VoucherActivity.class));
            // The badge is cleared after the voucher list opens, which resets the stored
            // new-voucher count to 0.
            clearVoucherTips();
        } else {
            LoginActivity.enter(activity, new UserManager.OnLoginExListener() {
                @Override
                public void onLogin(Context context) {
                    startActivity(new Intent(activity, VoucherActivity.class));
                }
            });
        }
    }

    private void loginOrEnterPersonCenter() {
        if (hasLogin) {
            startActivity(new Intent(activity, CustomerCenterActivity.class));
        } else {
            // A null listener means nothing opens here after login; the header reflects the new
            // user only when a UserUpdate event triggers refreshLogin.
            LoginActivity.enter(activity, null);
        }
    }

    private void enterVipDetail() {
        if (hasLogin) {
            realEnterVipDetail();
        } else {
            LoginActivity.enter(activity, new UserManager.OnLoginExListener() {
                @Override
                public void onLogin(Context context) {
                    realEnterVipDetail();
                }
            });
        }
    }

    /**
     * key_vip_id selects the target: "2" opens VipNewDetailActivity, "1" opens VipDetailActivity,
     * and any other value, including a missing one, opens the web page for joining.
     */
    private void realEnterVipDetail() {
        String vipId = PreferencesUtils.getString("key_vip_id");
        Class clazz = "2".equals(vipId) ? VipNewDetailActivity.class : VipDetailActivity.class;
        boolean hasVip = "1".equals(vipId) || "2".equals(vipId);
        if (hasVip) {
            startActivity(new Intent(activity, clazz));
        } else {
            WebViewActivity.enter(activity, "旅图の金喵会员限量开通中",
                    "开通金喵会员专享五大金喵权益", PreferencesUtils.getString("key_open_vip_url"),
                    "https://img.example/user/lv/cover.jpg");
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering stops event delivery to a fragment whose views are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * On logout the badge and its stored count are cleared and the page scrolls back to the top;
     * scrollView stays null until initViews has run, hence the check.
     */
    public void onEvent(EventBusModel.LogoutEvent event) {
        clearVoucherTips();
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * By EventBus naming convention, onEventMainThread handlers are delivered on the main thread,
     * so they may touch views directly.
     */
    public void onEventMainThread(EventBusModel.UserUpdate event) {
        refreshLogin();
        checkEditExperience();
    }

    private void refreshLogin() {
        AppInstances.getUserManager(ZnmApplication.getInstance());
        // Reads the static user cached in UserManager. A null user and a user with an empty uid
        // both produce the logged-out page.
        LoginRegBean.UserInfoBean user = UserManager.localUserInfo;
        if (user != null) {
            // A user object without a uid is treated as logged out, and this branch mirrors the
            // null-user branch below.
            if (TextUtils.isEmpty(user.uid)) {
                hasLogin = false;
                updateData(false);
                loginText.setVisibility(View.VISIBLE);
                newUserRewardLayout.setVisibility(View.VISIBLE);
                userInfoLayout.setVisibility(View.GONE);
                taskLayout.setVisibility(View.GONE);
                // An empty URL is passed so the avatar view shows no user image.
                userIcon.displayImage("");
                newUserRewardIcon.setVisibility(View.VISIBLE);
                //设置新用户优惠券的icon
                newUserRewardIcon.displayImage(PreferencesUtils.getString("key_new_user_award_text_icon"));
                switchToDesignerText.setVisibility(View.GONE);
                launchExperienceText.setVisibility(View.GONE);
            } else {
                // The task request is asynchronous, so its result lands after the rest of this
                // branch has already updated the views.
                requestTaskProcess();
                // hasLogin must be true before updateData runs, because updateData takes its
                // logged-out branch otherwise and shows zero values.
                hasLogin = true;
                userInfoLayout.setVisibility(View.VISIBLE);
                taskLayout.setVisibility(View.VISIBLE);
                loginText.setVisibility(View.GONE);
                newUserRewardLayout.setVisibility(View.GONE);
                newUserRewardIcon.setVisibility(View.GONE);
                String vipId = PreferencesUtils.getString("key_vip_id");
                boolean hasVip = "1".equals(vipId) || "2".equals(vipId);

                updateData(hasVip);
                // A nickname that is a valid phone number is shown through
                // EncryptUtils.encryptTelNumber instead of in plain form.
                if (VerificationUtil.isValidTelNumber(user.nickname)) {
                    userNameText.setText(EncryptUtils.encryptTelNumber(user.nickname));
                } else {
                    userNameText.setText(user.nickname);
                }
                userIcon.displayImage(user.icon_small);
                // false restores the badge from the stored count without incrementing it; nothing
                // is drawn when the count is 0.
                showNewVoucherTips(false);
                // The switch-to-designer entry shows only when designer_flag is the string "1";
                // updateVoucherAndFund may change it later from designer_mode_flag.
                switchToDesignerText.setVisibility("1".equals(user.designer_flag) ? View.VISIBLE : View.GONE);
            }
        } else {
            hasLogin = false;
            updateData(false);
            loginText.setVisibility(View.VISIBLE);
            newUserRewardLayout.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.GONE);
            taskLayout.setVisibility(View.GONE);
            userIcon.displayImage("");
            newUserRewardIcon.setVisibility(View.VISIBLE);
            newUserRewardIcon.displayImage(PreferencesUtils.getString("key_new_user_award_text_icon"));
            switchToDesignerText.setVisibility(View.GONE);
            launchExperienceText.setVisibility(View.GONE);
        }
        // Runs after either branch, so the new-user reward icon ends up hidden whichever
        // visibility the branch set.
        newUserRewardIcon.setVisibility(View.GONE);
    }

    /**
     * Fetches new-user task progress: a missing body or data hides the task row, zero completed
     * tasks shows the award icon, and otherwise the pending trip fund appears as a coin count.
     */
    private void requestTaskProcess() {
        new ZnmHttpQuery<>(activity, TaskProcessBean.class, new BaseHttpQuery.OnQueryFinishListener<TaskProcessBean>() {
            @Override
            public void onFinish(TaskProcessBean taskProcessBean) {
                if (taskProcessBean == null || taskProcessBean.data == null) {
                    taskLayout.setVisibility(View.GONE);
                    return;
                } else {
                    taskLayout.setVisibility(View.VISIBLE);
                }
                // Both counts are parsed from strings before any comparison is made.
                int completeCount = ConvertUtils.stringToInt(taskProcessBean.data.complete_count);
                int holdFund = ConvertUtils.stringToInt(taskProcessBean.data.wait_pickup_trip_fund);
                // Zero completed tasks also posts ShowTaskDialogEvent, so each refresh that still
                // finds no progress posts the event again.
                if (completeCount == 0) {
                    awardIcon.setVisibility(View.VISIBLE);
                    coinCountLayout.setVisibility(View.GONE);
                    EventBus.getDefault().post(new EventBusModel.ShowTaskDialogEvent());
                } else {
                    awardIcon.setVisibility(View.GONE);
                    // The coin count shows only for a positive pending fund; for example, "30"
                    // displays 30, while "0" hides the coin row.
                    if (holdFund > 0) {
                        coinCountText.setText("" + holdFund);
                        coinCountLayout.setVisibility(View.VISIBLE);
                    } else {
                        coinCountLayout.setVisibility(View.GONE);
                    }
                }
                // Builds two lines, the label and then complete/total; for example, 2 of 5 yields
                // the text 新手任务, a newline, then 2/5.
                StringBuilder builder = new StringBuilder();
                builder.append("新手任务\n").append(taskProcessBean.data.complete_count)
                        .append("/").append(taskProcessBean.data.total_count);
                // The label plus newline is 5 characters, so the span starts at the count.
                // builder.length()-5 equals the number of characters after the label; for 2/5 the
                // total length 8 gives 3.
                SpannableStringUtils.setText(processText, builder, SpannableStringUtils.TYPE_TEXT_SIZE, AndroidPlatformUtil.dpToPx(10),
                        5, builder.length() - 5);
            }

            @Override
            public void onError(int errCode, String errMessage) {
                // Any error hides the task row rather than keeping stale progress on screen.
                taskLayout.setVisibility(View.GONE);
            }
        }).doGetQuery(ServerConfig.urlWithSuffix("activityTripFund/taskSummary?task_version=2"));
    }

    /**
     * Share content is a JSON string cached under shareZnm. Nothing happens if the string is empty
     * or does not parse into a ShareInfoBean.
     */
    private void shareZnm() {
        String share = PreferencesUtils.getString("shareZnm");
        if (!TextUtils.isEmpty(share)) {
            InitAppBean.ShareInfoBean shareInfo = (InitAppBean.ShareInfoBean)
                    BaseBean.fromJson(share, InitAppBean.ShareInfoBean.class);
            if (shareInfo != null) {
                ShareActivity.enter(activity, shareInfo.title, shareInfo.desc,
                        shareInfo.url, shareInfo.icon);
            }
        }
    }

    //检测是否可编辑体验贴
    private void checkEditExperience() {
        // A non-null data object toggles the experience-post entry on data.enable; when data is
        // null the entry keeps its current visibility, and errors are ignored.
        new ZnmHttpQuery<>(activity, CheckEditExperienceBean.class, new BaseHttpQuery.OnQueryFinishListener<CheckEditExperienceBean>() {
            @Override
            public void onFinish(CheckEditExperienceBean checkEditExperienceBean) {
                CheckEditExperienceBean.DataBean data = checkEditExperienceBean.data;
                if (data != null) {
                    if (data.enable) {
                        launchExperienceText.setVisibility(View.VISIBLE);
                    } else {
                        launchExperienceText.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(int errCode, String errMessage) {

            }
        }).doGetQuery(ServerConfig.urlWithSuffix("travelJournal/manageAble"));
    }

    /**
     * The count lives in preferences so it survives restarts: true adds one and saves it, while
     * false only redraws. A count of 0 or less draws nothing, and an already-attached badge is
     * left as it was.
     */
    private void showNewVoucherTips(boolean showTips) {
        int newCount = PreferencesUtils.getInt("newVoucherCount");
        if (showTips) {
            ++newCount;
            PreferencesUtils.putInt("newVoucherCount", newCount);
        }
        if (newCount <= 0) {
            return;
        }
        int size = AndroidPlatformUtil.dpToPx(32);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                size);
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        // The badge view is created lazily once and reused; clearVoucherTips only detaches it.
        if (numberText == null) {
            int spacing = AndroidPlatformUtil.dpToPx(2);
            numberText = new TextView(getActivity());
            // The bottom padding is larger than the top, which leaves room for the shadow offset
            // drawn below the text.
            numberText.setPadding(spacing * 2, spacing, spacing * 2 , spacing * 3);
            numberText.setGravity(Gravity.CENTER);
            numberText.setTextSize(14);
            numberText.setTextColor(Color.WHITE);
            numberText.setTypeface(Typeface.DEFAULT_BOLD);
            // The shadow uses x2_1 with a 4dp blur and a 2dp downward offset behind a t2 rounded
            // shape with a 12dp radius.
            ShadowDrawable.setShadowDrawable(numberText, activity.getResources().getColor(R.color.t2),
                    AndroidPlatformUtil.dpToPx(12), activity.getResources().getColor(R.color.x2_1),
                    AndroidPlatformUtil.dpToPx(4), 0, AndroidPlatformUtil.dpToPx(2));
        }
        // Adds the view only when it is not already attached; adding an attached view a second
        // time would throw.
        if (!showVoucher) {
            voucherLayout.addView(numberText, layoutParams);
            showVoucher = true;
        }
        // Values under 99 are shown exactly: 7 shows "7" with a 32dp minimum width, 42 shows "42"
        // with 40dp, and 99 or more shows "99+" with 40dp.
        if (newCount < 99) {
            numberText.setText(newCount + "");
            if (newCount < 10) {
                numberText.setMinWidth(size);
            } else {
                numberText.setMinWidth(AndroidPlatformUtil.dpToPx(40));
            }
        } else {
            numberText.setText("99+");
            numberText.setMinWidth(AndroidPlatformUtil.dpToPx(40));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fund and voucher figures are refreshed on resume only while the host's tab index is 3;
        // other hosts or tabs skip the request.
        if (activity instanceof TabMainActivity) {
            if (((TabMainActivity) activity).currentIndex == 3) {
                updateVoucherAndFund();
            }
        }
    }

    /**
     * Only the avatar image is replaced; the rest of the header waits for a full refreshLogin.
     */
    public void onEventMainThread(EventBusModel.UpdateUserIcon event) {
        userIcon.displayImage(event.iconUrl);
    }

    /**
     * Does nothing when the badge was never created, and in that case the stored count is not
     * reset either.
     */
    private void clearVoucherTips() {
        if (numberText != null) {
            voucherLayout.removeView(numberText);
            showVoucher = false;
            PreferencesUtils.putInt("newVoucherCount", 0);
        }
    }

   /**
    * Does nothing while logged out. Each call sends a new GET through the shared infoQuery, and
    * the reply updates the designer entry, the cached fund and voucher values, and the VIP state.
    */
   public void updateVoucherAndFund() {
        if (!hasLogin) {
            return;
        }
        if (null == infoQuery) {
            infoQuery = new ZnmHttpQuery<>(activity, PayInfoBean.class,
                    new BaseHttpQuery.OnQueryFinishListener<PayInfoBean>() {
                        @Override
                        public void onFinish(PayInfoBean payInfoBean) {
                            // Only a reply with code 1 and non-null data is applied; any other
                            // reply, and any error, leaves the page unchanged.
                            if (payInfoBean.code == 1 && payInfoBean.data != null) {
                                if (payInfoBean.data.designer_mode_flag == 1) {
                                    switchToDesignerText.setVisibility(View.VISIBLE);
                                } else {
                                    switchToDesignerText.setVisibility(View.GONE);
                                }
                                // A missing trip_fund object stores an empty string as the fund
                                // value.
                                AppInstances.getUserManager(ZnmApplication.getInstance())
                                        .setTravelFund(payInfoBean.data.trip_fund != null ? payInfoBean.data.trip_fund.user_total : "");

                                AppInstances.getUserManager(ZnmApplication.getInstance()).setVoucherCount(payInfoBean.data.voucher_num);
                                // The fund and voucher count must be stored in UserManager before
                                // this call, because updateData reads them back from there.
                                updateData("1".equals(payInfoBean.data.lv_id) ||
                                        "2".equals(payInfoBean.data.lv_id));
                                // lv_id is saved under key_vip_id, which realEnterVipDetail and
                                // refreshLogin read to decide VIP status.
                                PreferencesUtils.putStringNoCommit("key_vip_id", payInfoBean.data.lv_id);
                            }
                        }

                        @Override
                        public void onError(int errCode, String errMessage) {

                        }
                    });
        }
        infoQuery.doGetQuery(ServerConfig.urlWithSuffix("userapi/payinfo"));
    }

    /**
     * While logged in, shows VIP status from the argument and reads the fund and voucher count
     * from UserManager; while logged out, it shows 0元, 0张 and the default VIP text whatever the
     * argument.
     */
    private void updateData(boolean hasVip) {

        if (hasLogin) {
            if (hasVip) {
                vipStatusText.setText("已开通");
                vipStatusText.setTextColor(ContextCompat.getColor(activity, R.color.z1));
            } else {
                vipStatusText.setText(getString(R.string.vip_service));
                vipStatusText.setTextColor(ContextCompat.getColor(activity, R.color.t1));
            }
            // The raw fund string is formatted with FormatterUtils.getValueWithDecimal before 元 is
            // appended.
            String travelFundCount = FormatterUtils.getValueWithDecimal(AppInstances.getUserManager(ZnmApplication.getInstance()).getTravelFund());
            String voucherCount = AppInstances.getUserManager(ZnmApplication.getInstance()).getVoucherCount();
            travelFundText.setText(travelFundCount + "元");
            // A count that parses above zero shows as, for example, 3张 in z1; anything else shows
            // 0张 in b2.
            if (ConvertUtils.stringToInt(voucherCount) > 0) {
                voucherCountText.setText(voucherCount + "张");
                voucherCountText.setTextColor(ContextCompat.getColor(activity, R.color.z1));
            } else {
                voucherCountText.setText("0张");
                voucherCountText.setTextColor(ContextCompat.getColor(activity, R.color.b2));
            }
        } else {
            vipStatusText.setText(getString(R.string.vip_service));
            travelFundText.setText("0元");
            voucherCountText.setText("0张");
            vipStatusText.setTextColor(ContextCompat.getColor(activity, R.color.t1));
            voucherCountText.setTextColor(ContextCompat.getColor(activity, R.color.b2));
        }
    }

    /**
     * Applies the same phone-number masking rule as refreshLogin so both paths show the name the
     * same way.
     */
    public void onEventMainThread(EventBusModel.UpdateNickName event) {
        if (VerificationUtil.isValidTelNumber(event.nickName)) {
            userNameText.setText(EncryptUtils.encryptTelNumber(event.nickName));
        } else {
            userNameText.setText(event.nickName);
        }
    }

    /**
     * Marks the user as VIP level "1" in preferences before redrawing; while logged out,
     * updateData still shows the non-VIP text.
     */
    public void onEvent(EventBusModel.UpdateVipInfo event) {
        PreferencesUtils.putString("key_vip_id", "1");
        updateData(true);
    }

    /**
     * Each NewVoucherEvent adds one to the stored count and redraws the badge.
     */
    public void onEvent(EventBusModel.NewVoucherEvent event) {
        showNewVoucherTips(true);
    }

    /**
     * The reward hint follows the event flag, while RefreshVoucherStatusEvent below always hides
     * it.
     */
    public void onEvent(EventBusModel.ReceivedRewardEvent event) {
        rewardDescText.setVisibility(event.showReward ? View.VISIBLE : View.GONE);
    }

    public void onEvent(EventBusModel.RefreshVoucherStatusEvent event) {
        rewardDescText.setVisibility(View.GONE);
    }

    /**
     * Re-runs the task progress request, which may post ShowTaskDialogEvent again when no tasks
     * are complete.
     */
    public void onEvent(EventBusModel.RefreshTaskProcessEvent event) {
        requestTaskProcess();
    }
}
