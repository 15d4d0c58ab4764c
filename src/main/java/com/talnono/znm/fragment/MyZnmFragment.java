/*
 * Builds the user's account tab. initViews looks up the rows and badges, and initData fills the
 * order-count badges, the voucher total and the designer-entry label from the myInfo field, then
 * wires the rows to onClick. lazyLoad registers the fragment with EventBus and calls loadMyInfo.
 * UserUpdate and UpdateOrder events trigger further loads. The logout listener blanks the stored
 * login values and posts the events that this and other screens react to. onClick sends logged-out
 * users to LoginRegActivity for the rows that need an account, and opens the target screen
 * directly otherwise.
 */
package com.talnono.znm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.ToastUtil;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.prefs.PushPrefs;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talnono.app.R;
import com.talnono.designer_app.designer_bean.DesignerInfoBean;
import com.talnono.znm.activity.CommonPassergerActivity;
import com.talnono.znm.activity.FeedbackActivity;
import com.talnono.znm.activity.LoginRegActivity;
import com.talnono.znm.activity.MyAllOrdersActivity;
import com.talnono.znm.activity.MyRouteActivity;
import com.talnono.znm.activity.MyVouchersActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.util.SharePreferencesTag;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.util.NetWorkUtils;
import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.manager.AppUpdateManager;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.rongyun.RongCacheUtil;
import com.talnono.znm.service.ConnectionService;
import com.talnono.znm.view.UserStatusView;
import com.talnono.znm.widget.CallDialog;
import com.talnono.znm.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

/**
 * 我的指南猫界面
 */
public class MyZnmFragment extends BaseProgressFragment implements View.OnClickListener {
    /*************************** 用户信息 *****************************/
    private LinearLayout helpLl;////帮助

    /**
     * Cached user info, reassigned from UserManager.localUserInfo or ZnmApplication.userInfo in
     * initData, onResume, the UserUpdate handler and both listeners.
     */
    private LoginRegBean.UserInfoBean userInfo;
    public UserStatusView userStatusView;

    /**
     * Static, so it is shared by all instances and each initViews call overwrites it; the
     * FragmentLoginListener it holds keeps its fragment reachable through this field.
     */
    public static UserManager.LoginListener loginListener;


    /*****************************登出*******************************/
    private UserManager.LogoutListener logoutListener;

    /************************** label信息 *****************************/

    private TextView allOrderTv;
    /**
     * Order-count badges beside the order rows; initData and the UserUpdate handler hide each one
     * with GONE when there is nothing to show.
     */
    private TextView waitingPayTv;
    private TextView waitingTourTv;
    private TextView waitingAppraiseTv;
    /**
     * Shows the voucher total prefixed with the fullwidth yen sign U+FFE5.
     */
    private TextView voucherSumTv;
    private LinearLayout unpayLl;
    private LinearLayout ungoLl;
    private LinearLayout uncommentLl;
    private LinearLayout allOrderLl;
    private LinearLayout journeyLl;
    private LinearLayout commonPassengerLl;
    private LinearLayout vouchersLl;
    private LinearLayout gotoMarketLl;
    private LinearLayout feedbackLl;
    private LinearLayout checkUpdateLl;
    private LinearLayout callServiceLl;
    private LinearLayout changeDesignerLl;
    /**
     * Text chosen in initData from designer_status; the designer row's click goes through
     * loadDesignerInfo or login, whatever the label says.
     */
    private TextView changeDesignerTitleTv;
    private TextView curVersionTv;
    /**************************下拉刷新界面*****************************/
    PullToRefreshScrollView pullToRefreshScrollView;


    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_myznm;
    }

    @Override
    protected final void initViews() {
        // rootView must already be inflated; each lookup is cast without a check, so a layout
        // missing one of these ids leaves a null field and the later setText or setOnClickListener
        // call on it throws.
        pullToRefreshScrollView = (PullToRefreshScrollView)
                rootView.findViewById(R.id.pullRerefreshLayout);

        userStatusView = (UserStatusView) rootView.findViewById(R.id.userStatusView);
        // The same listener object goes into the static field and into the status view.
        loginListener = new FragmentLoginListener();
        userStatusView.setLoginListener(loginListener);

        logoutListener = new FragmentLogoutListener();
        userStatusView.setLogoutListener(logoutListener);

        allOrderLl = (LinearLayout) rootView.findViewById(R.id.allOrderLl);
        journeyLl = (LinearLayout) rootView.findViewById(R.id.my_journey_layout);
        commonPassengerLl = (LinearLayout) rootView.findViewById(R.id.common_passerger);
        vouchersLl = (LinearLayout) rootView.findViewById(R.id.Myvouchers);
        gotoMarketLl = (LinearLayout) rootView.findViewById(R.id.gotoMarketLl);
        feedbackLl = (LinearLayout) rootView.findViewById(R.id.feedbackLl);
        checkUpdateLl = (LinearLayout) rootView.findViewById(R.id.checkUpdateLl);
        curVersionTv = (TextView) rootView.findViewById(R.id.curVersionTv);
        // The version label is set once here from the installed package, not from any server data.
        curVersionTv.setText(AndroidPlatformUtil.getAppVersionName(getActivity()));

        helpLl = (LinearLayout) rootView.findViewById(R.id.helpLl);
        changeDesignerLl = (LinearLayout) rootView.findViewById(R.id.change_designer);
        callServiceLl = (LinearLayout) rootView.findViewById(R.id.callServiceLl);
        voucherSumTv = (TextView) rootView.findViewById(R.id.tv_vouchers_sumvalue);
        changeDesignerTitleTv = (TextView) rootView.findViewById(R.id.tv_znm_change_designer_title);

        unpayLl = (LinearLayout) rootView.findViewById(R.id.linear_unpay);
        ungoLl = (LinearLayout) rootView.findViewById(R.id.linear_ungo);
        uncommentLl = (LinearLayout) rootView.findViewById(R.id.linear_uncomment);
        allOrderTv = (TextView) rootView.findViewById(R.id.tv_all);
        waitingPayTv = (TextView) rootView.findViewById(R.id.tv_waiting_pay);
        waitingTourTv = (TextView) rootView.findViewById(R.id.tv_waiting_tour);
        waitingAppraiseTv = (TextView) rootView.findViewById(R.id.tv_waiting_appraise);
        // Only the three order-status rows are wired here; the remaining rows get this fragment as
        // listener at the end of initData.
        unpayLl.setOnClickListener(this);
        ungoLl.setOnClickListener(this);
        uncommentLl.setOnClickListener(this);
        // 字体及标签视图查找，结果未使用
        ZnmApplication.getFontPath();
        rootView.findViewById(R.id.tv_znm_orderall);
        ZnmApplication.getFontPath();
        rootView.findViewById(R.id.my_journey_text);
        ZnmApplication.getFontPath();
        rootView.findViewById(R.id.all_common_passerger);
        ZnmApplication.getFontPath();
        rootView.findViewById(R.id.tv_znm_my_vouchers);
        ZnmApplication.getFontPath();
        rootView.findViewById(R.id.tv_znm_love);
        ZnmApplication.getFontPath();
        rootView.findViewById(R.id.tv_znm_feedback);
        ZnmApplication.getFontPath();
        rootView.findViewById(R.id.tv_znm_use_help);
        ZnmApplication.getFontPath();
        rootView.findViewById(R.id.tv_znm_current_vorsion);
        ZnmApplication.getFontPath();
        rootView.findViewById(R.id.tv_znm_server_tel);
        ZnmApplication.getFontPath();
        ZnmApplication.getFontPath();
        ZnmApplication.getFontPath();
        rootView.findViewById(R.id.tv_unpay);
        ZnmApplication.getFontPath();
        rootView.findViewById(R.id.tv_ungo);
        ZnmApplication.getFontPath();
        rootView.findViewById(R.id.tv_uncomment);
        ZnmApplication.getFontPath();
        ZnmApplication.getFontPath();
        ZnmApplication.getFontPath();
        ZnmApplication.getFontPath();
        ZnmApplication.getFontPath();
    }

    @Override
    protected final void initData() {
        // Reads UserManager's static local copy; the status view is refreshed only when a user is
        // present.
        userInfo = UserManager.localUserInfo;
        if (null != userInfo && null != userStatusView) {
            userStatusView.updateUserInfo();
        }


        //下拉刷新头部的信息设置
        pullToRefreshScrollView.setOnRefreshListener(new MyInfoRefreshListener(this));


        // If myInfo, its data or its order part is null, the else branch hides all four badges.
        // Otherwise each count of zero hides its badge: waiting_pay 3 shows "3", waiting_pay 0
        // hides it.
        if (null != myInfo && null != myInfo.data && null != myInfo.data.order) {
            if (myInfo.data.order.all == 0) {
                allOrderTv.setVisibility(View.GONE);
            } else {
                // Concatenating with "" turns the count into text; passing the bare int to setText
                // would be read as a string resource id.
                allOrderTv.setText("" + myInfo.data.order.all);
                allOrderTv.setVisibility(View.VISIBLE);
            }
            if (myInfo.data.order.waiting_pay == 0) {
                waitingPayTv.setVisibility(View.GONE);
            } else {
                waitingPayTv.setText("" + myInfo.data.order.waiting_pay);
                waitingPayTv.setVisibility(View.VISIBLE);
            }
            if (myInfo.data.order.waiting_tour == 0) {
                waitingTourTv.setVisibility(View.GONE);
            } else {
                waitingTourTv.setText("" + myInfo.data.order.waiting_tour);
                waitingTourTv.setVisibility(View.VISIBLE);
            }
            if (myInfo.data.order.waiting_appraise == 0) {
                waitingAppraiseTv.setVisibility(View.GONE);
            } else {
                waitingAppraiseTv.setText("" + myInfo.data.order.waiting_appraise);
                waitingAppraiseTv.setVisibility(View.VISIBLE);
            }
        } else {
            allOrderTv.setVisibility(View.GONE);
            waitingPayTv.setVisibility(View.GONE);
            waitingTourTv.setVisibility(View.GONE);
            waitingAppraiseTv.setVisibility(View.GONE);
        }
        // A non-empty voucher_price_total such as "50" displays as ￥50; otherwise the view stays
        // visible with empty text.
        if (null != myInfo && null != myInfo.data && !TextUtils.isEmpty(myInfo.data.voucher_price_total)) {
            voucherSumTv.setVisibility(View.VISIBLE);
            voucherSumTv.setText("\uffe5" + myInfo.data.voucher_price_total);
        } else {
            voucherSumTv.setVisibility(View.VISIBLE);
            voucherSumTv.setText("");
        }

        // The switch-mode text is the default. A missing myInfo or data gives the apply text.
        // Status 1 gives the switch text, 2 the apply text, 3 the under-review text. Any other
        // value, such as 0, keeps the default.
        String label = "切换至设计师模式";
        if (null == myInfo || null == myInfo.data) {
            label = "申请成为设计师";
        } else {
            switch (myInfo.data.designer_status) {
                case 1:
                    label = "切换至设计师模式";
                    break;
                case 2:
                    label = "申请成为设计师";
                    break;
                case 3:
                    label = "设计师资格正在审核中";
                    break;
            }
        }
        changeDesignerTitleTv.setText(label);
        // These rows are wired after the data is bound; each initData call sets the same listener
        // again.
        allOrderLl.setOnClickListener(this);
        journeyLl.setOnClickListener(this);
        commonPassengerLl.setOnClickListener(this);
        vouchersLl.setOnClickListener(this);
        gotoMarketLl.setOnClickListener(this);
        feedbackLl.setOnClickListener(this);
        checkUpdateLl.setOnClickListener(this);
        helpLl.setOnClickListener(this);
        changeDesignerLl.setOnClickListener(this);
        callServiceLl.setOnClickListener(this);
    }

    /* loadMyInfo protocal 数据 */
    MyInfo myInfo;

    /**
     * Response model for the tripapi/myInfo request; its data part carries the order counts, the
     * voucher total as text and designer_status.
     */
    public static class MyInfo extends BaseProtocolBean {
        public MyInfoData data;

        public static class MyInfoData extends BaseDataBean {
            public OrderData order;
            public String voucher_price_total;
            public int designer_status;//设计师状态 ：1.切换成为设计师模式  2.申请成为设计师 3.设计师正在审核中
        }

        public static class OrderData extends BaseDataBean {
            public int all;//全部
            public int waiting_pay;//待付款
            public int waiting_tour;//待出行
            public int waiting_appraise;//待点评
        }
    }

    /**
     * Called from lazyLoad, from UserUpdate when a user is found and from every UpdateOrder event.
     * Each call builds a new request whose listener is given this fragment.
     */
    final void loadMyInfo() {
        ProtocolRequest<MyInfo> pu = new ProtocolRequest<MyInfo>(getActivity(), MyInfo.class, new MyInfoResponseListener(this));
        pu.request(ApiUrls.getUrl("tripapi/myInfo"));
    }

    /**
     * Kept in a field, unlike the myInfo request, so the request stays reachable after
     * loadDesignerInfo returns.
     */
    private ProtocolRequest<DesignerInfoBean> designerInfoRequest;

    final void loadDesignerInfo() {
        // Reached from the designer row in onClick when logged in; the progress dialog is shown
        // before the request is sent, and this method does not dismiss it.
        ProgressDialog.show(getActivity());
        designerInfoRequest = new ProtocolRequest<DesignerInfoBean>(getActivity(), DesignerInfoBean.class, new DesignerInfoResponseListener(this));
        designerInfoRequest.request(ApiUrls.getUrl("designerapi/myInfo"));
    }


    /**
     * EventBus delivers this on the main thread, so views are touched directly. It prefers
     * ZnmApplication.userInfo. If that is null but UserManager still reports a login, it saves the
     * local user again, refreshes the view and reloads. With no login it hides the voucher total
     * and all badges. FragmentLogoutListener's final UserUpdate post also lands here.
     */
    public void onEventMainThread(EventBusModel.UserUpdate event) {
        if (ZnmApplication.userInfo != null) {
            userInfo = ZnmApplication.userInfo;
            userStatusView.updateUserInfo();
            loadMyInfo();
        } else {
            LoginRegBean.UserInfoBean userInfoBeanTemp = UserManager.localUserInfo;
            if (UserManager.getInstance(ZnmApplication.getAppContext()).isLogin()) {
                UserManager.getInstance(getActivity()).updateLoginUserInfo(userInfoBeanTemp);
                userInfo = UserManager.localUserInfo;
                userStatusView.updateUserInfo();
                loadMyInfo();
            } else {
                // INVISIBLE keeps the voucher view's space in its row, while the badges use GONE
                // and give theirs up.
                voucherSumTv.setVisibility(View.INVISIBLE);
                allOrderTv.setVisibility(View.GONE);
                waitingPayTv.setVisibility(View.GONE);
                waitingAppraiseTv.setVisibility(View.GONE);
                waitingTourTv.setVisibility(View.GONE);
            }

        }
    }


    /**
     * The state is set to LS_LOADING before the request starts. The isRegistered check stops a
     * second register call, which EventBus rejects with an exception.
     */
    @Override
    public final void lazyLoad() {
        super.lazyLoad();
        loadState = LOAD_STATE.LS_LOADING;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadMyInfo();
    }

    @Override
    public void onClick(View v) {
        // The order, journey, passenger, voucher and designer rows need a login; feedback, help,
        // update check, customer call and the store link do not.
        switch (v.getId()) {
            case R.id.allOrderLl:
                if (UserManager.getInstance(ZnmApplication.getAppContext()).isLogin()) {
                    Intent it = new Intent(getActivity(), MyAllOrdersActivity.class);
                    // The type extra picks the order list shown: "0" for allOrderLl, "1" for
                    // linear_unpay, "2" for linear_ungo and "3" for linear_uncomment.
                    it.putExtra("type", "0");
                    startActivity(it);
                } else {
                    startLogin();
                }
                break;
            case R.id.linear_unpay:
                if (UserManager.getInstance(ZnmApplication.getAppContext()).isLogin()) {
                    Intent it = new Intent(getActivity(), MyAllOrdersActivity.class);
                    it.putExtra("type", "1");
                    startActivity(it);
                } else {
                    startLogin();
                }
                break;
            case R.id.linear_ungo:
                if (UserManager.getInstance(ZnmApplication.getAppContext()).isLogin()) {
                    Intent it = new Intent(getActivity(), MyAllOrdersActivity.class);
                    it.putExtra("type", "2");
                    startActivity(it);
                } else {
                    startLogin();
                }
                break;
            case R.id.linear_uncomment:
                if (UserManager.getInstance(ZnmApplication.getAppContext()).isLogin()) {
                    Intent it = new Intent(getActivity(), MyAllOrdersActivity.class);
                    it.putExtra("type", "3");
                    startActivity(it);
                } else {
                    startLogin();
                }
                break;
            case R.id.my_journey_layout:
                if (UserManager.getInstance(ZnmApplication.getAppContext()).isLogin()) {
                    Intent intent = new Intent(getActivity(), MyRouteActivity.class);
                    startActivity(intent);
                } else {
                    startLogin();
                }
                break;
            case R.id.common_passerger:
                if (UserManager.getInstance(ZnmApplication.getAppContext()).isLogin()) {
                    Intent intent = new Intent(getActivity(), CommonPassergerActivity.class);
                    intent.putExtra("flowId", 1);
                    startActivity(intent);
                } else {
                    startLogin();
                }
                break;
            case R.id.Myvouchers:
                if (UserManager.getInstance(ZnmApplication.getAppContext()).isLogin()) {
                    Intent intent = new Intent(getActivity(), MyVouchersActivity.class);
                    startActivity(intent);
                } else {
                    startLogin();
                }
                break;
            case R.id.gotoMarketLl:
                // The network is checked first. The catch covers a device where no app handles the
                // market: URI, since startActivity then throws ActivityNotFoundException, and a
                // toast appears instead.
                if (NetWorkUtils.isNetworkAvailable(getActivity())) {
                    try {
                        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        ToastUtil.show(getActivity(), "喜欢指南猫就给我们好评吧！");
                        e.printStackTrace(System.out);
                    }
                } else {
                    ToastUtil.show(getActivity(), "你好像真的到了喵星球\n请尽快连接地球网络");
                }
                break;
            case R.id.feedbackLl:
                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.helpLl:
                WebViewActivity.enter(getActivity(), "使用帮助", "http://m.guide.example/tripwap/help");
                break;
            case R.id.checkUpdateLl:
                FragmentActivity act = getActivity();
                // getActivity() returns a FragmentActivity, which is always an Activity, so this
                // check fails only when it returns null after detaching.
                if (act instanceof Activity) {
                    new AppUpdateManager(act, new UpdateCheckListener(this)).checkUpdate();
                }
                break;
            case R.id.callServiceLl:
                CallDialog callDialog = new CallDialog(getActivity());
                callDialog.setContent("是否拨打客服电话", "02100000000");
                callDialog.show();
                break;
            case R.id.change_designer:
                // Logged-out users get two listeners: LoginPromptListener, and
                // DesignerUserListener given this fragment.
                if (UserManager.getInstance(ZnmApplication.getAppContext()).isLogin()){
                    loadDesignerInfo();
                } else {
                    LoginRegActivity.enter(getActivity(), new UserManager.LoginListener[]{
                            new LoginPromptListener(), new DesignerUserListener(this)
                    });

                }
                break;
        }
    }

    /**
     * Login with a single LoginPromptListener, used by the account rows; unlike the designer row
     * it passes nothing bound to this fragment.
     */
    private void startLogin() {
        LoginRegActivity.enter(getActivity(), new LoginPromptListener());
    }

    @Override
    public void onDestroy() {
        // Removes the subscription made in lazyLoad before the base class tears the fragment down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Uses onEvent rather than onEventMainThread, so EventBus runs it on the posting thread; the
     * logout listener is one poster. It only starts a reload.
     */
    public void onEvent(EventBusModel.UpdateOrder event) {
        loadMyInfo();
    }

    // 更新用户数据
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Refreshes only the cached field from UserManager's static copy; no view is updated
            // here.
            userInfo = UserManager.localUserInfo;
        } catch (Exception e) {
        }

    }

    /**
     * Holds its outer fragment in its own field. After login it checks isLogin again and, only if
     * it holds, initializes RongCacheUtil, saves the returned user through UserManager and
     * refreshes the status view.
     */
    final class FragmentLoginListener implements UserManager.LoginListener {
        private MyZnmFragment fragment;

        FragmentLoginListener() {
            fragment = MyZnmFragment.this;
        }

        @Override
        public final void onFinished(LoginRegBean.UserInfoBean userInfoBean) {
            if (UserManager.getInstance(ZnmApplication.getAppContext()).isLogin()) {
                RongCacheUtil.init();
                UserManager.getInstance(fragment.getActivity()).updateLoginUserInfo(userInfoBean);
                fragment.userInfo = UserManager.localUserInfo;
                fragment.userStatusView.updateUserInfo();

            }
        }
    }

    /**
     * Runs the logout teardown on the outer fragment held in its own field.
     */
    final class FragmentLogoutListener implements UserManager.LogoutListener {
        private MyZnmFragment fragment;

        FragmentLogoutListener() {
            fragment = MyZnmFragment.this;
        }

        @Override
        public final void onLogout() {
            // 用户登出后清空融云中的缓存。
            try {
                // Caught as Throwable, so an error from clearing the cache or posting the
                // home-order update is printed and the remaining logout steps still run.
                RongCacheUtil.clear();
                EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder(true));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            //登陆后登出 融云和消息更新状态
            EventBus.getDefault().post(new EventBusModel.MsgCount(0, -1, 0));
            // Blank strings and false overwrite the stored cookie, token, uid, name, mobile and
            // has_daily values rather than removing their keys.
            PushPrefs.put(fragment.getActivity(), "cookie", "");
            PushPrefs.put(fragment.getActivity(), SharePreferencesTag.RY_TOKEN, "");
            PushPrefs.put(fragment.getActivity(), SharePreferencesTag.KEY_UID, "");
            PushPrefs.put(fragment.getActivity(), SharePreferencesTag.KEY_NAME, "");
            PushPrefs.put(fragment.getActivity(), SharePreferencesTag.KEY_MOBILE, "");
            PushPrefs.put(fragment.getActivity(), "has_daily", false);
            // The app-wide flag is cleared before the login-state and order events are posted, so
            // their subscribers run with it already false.
            ZnmApplication.isLoggedIn = false;
            EventBus.getDefault().post(new EventBusModel.RongyunLoginUpdateModel(false));
            //order 状态更新
            EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));
            // 推出后 退出Service
            ConnectionService.stopClient();
            UserManager.getInstance(fragment.getActivity()).quit();
            // The local user is read again after quit so the cached field matches UserManager's
            // state.
            fragment.userInfo = UserManager.localUserInfo;
            // Posted last, after stored values are blanked and quit has run; this fragment's
            // onEventMainThread handles it.
            EventBus.getDefault().post(new EventBusModel.UserUpdate());
        }
    }

}
