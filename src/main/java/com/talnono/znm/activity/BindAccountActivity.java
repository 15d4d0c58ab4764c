/*
 * Shows how the current account can sign in (phone, email, WeChat, Weibo and QQ), lets the user
 * bind or unbind the third-party methods, and lets the user delete the account. initActivity fills
 * the rows from the UserInfoItemBean passed as the "userInfo" extra. initData registers with
 * EventBus and builds the bind and unbind queries that later clicks reuse. Tapping an unbound
 * third-party row starts that platform's auth helper, and a LoginAuthEvent then makes
 * StartBindLoginOauth send the bind request. Bind and unbind successes post UpdateBindAccount,
 * which this activity also receives in onEventMainThread, so userInfo and the rows stay in step
 * with any other poster of that event.
 */
package com.talnono.znm.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;
import com.talnono.app.R;
import com.talnono.znm.activity.QQAuthInit;
import com.talnono.znm.util.WBAuthInit;
import com.talnono.app.wxapi.WxAuthInit;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.UserInfoBean;
import com.talnono.znm.dialog.PublicDialog;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.route.overlay.map_utils.AMapUtil;
import com.talnono.znm.util.EncryptUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CommonDialog;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.widget.CommonMaterialDialog;
import com.talnono.znm.widget.ProgressDialog;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

//绑定账户
public class BindAccountActivity extends BaseActivity implements View.OnClickListener {


    /**
     * The layouts are click targets whose ids onClick switches on, and the TextView beside each
     * one shows that method's state.
     */
    private CommonNavigationBar navigationBar;
    private RelativeLayout bindTelLayout;
    private TextView telNumberText;
    private RelativeLayout bindEmailLayout;
    private TextView emailText;
    private RelativeLayout bindWeixinLayout;
    private TextView weixinText;
    private RelativeLayout bindWeiboLayout;
    private TextView weiboText;
    private RelativeLayout bindQqLayout;
    private TextView qqText;
    /**
     * These hints are visible only while email or WeChat is unbound, and are toggled in
     * initActivity and onEventMainThread.
     */
    private TextView emailProcessText;
    private TextView wxProcessText;

    /**
     * This is the local copy of the account's bind state. It is non-null after initActivity and is
     * updated in place after each bind, unbind or UpdateBindAccount event, so removeBind can count
     * the remaining sign-in methods.
     */
    private UserInfoBean.UserInfoItemBean userInfo;
    /**
     * Both are set only when a QQ bind starts, and onActivityResult forwards results to Tencent
     * only when both are non-null.
     */
    private Tencent mTencent;
    private QQAuthInit qqAuthInit;

    /**
     * These type keys are sent to the server as the bind or unbind type and are matched in every
     * switch here; updateBindStatus maps them to event codes 3, 4 and 5.
     */
    private final String WX = "wx";
    private final String WB = "wb";
    private final String QQ = "qq";
    /**
     * Both queries are built once in BindQuerySum and reused for every request; their listeners
     * read bindType and removeBindType to know which row to update.
     */
    private ZnmHttpQuery<BaseProtocolBean> StartBindQuery;
    private ZnmHttpQuery<BaseProtocolBean> unBindQuery;
    /**
     * This is the type of the bind request in flight, written just before StartBindQuery is sent.
     */
    private String bindType;
    private SsoHandler mSsoHandler;
    /**
     * This token is captured from ZnmApplication.getXGToken when the queries are built and is sent
     * as the token param of each bind request.
     */
    private String stringDeviceToken;
    /**
     * This is set as soon as removeBind is entered, so unBindQuery's success handler knows which
     * row to clear.
     */
    private String removeBindType;
    /**
     * This is the value that mobile_authy, email_authy and has_password hold when the flag is set.
     */
    private final String IS_SET = "1";
    /**
     * This is true only while the last third-party auth started here was Weibo, so
     * onActivityResult does not hand a QQ or WeChat result to an older SsoHandler.
     */
    private boolean isSinaWb = false;
    //默认有手机号的 主要判断解绑时是否至少有一个登录方式
    private boolean hasTelOrEmail = true;
    private View destroyAccountText;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bind_account_layout;
    }

    @Override
    protected void getViews() {
        navigationBar = (CommonNavigationBar) findViewById(R.id.navigation_bar);
        bindTelLayout = (RelativeLayout) findViewById(R.id.bind_tel_layout);
        telNumberText = (TextView) findViewById(R.id.tel_number_text);
        bindEmailLayout = (RelativeLayout) findViewById(R.id.bind_email_layout);
        emailText = (TextView) findViewById(R.id.email_text);
        bindWeixinLayout = (RelativeLayout) findViewById(R.id.bind_weixin_layout);
        weixinText = (TextView) findViewById(R.id.weixin_text);
        bindWeiboLayout = (RelativeLayout) findViewById(R.id.bind_weibo_layout);
        weiboText = (TextView) findViewById(R.id.weibo_text);
        bindQqLayout = (RelativeLayout) findViewById(R.id.bind_qq_layout);
        qqText = (TextView) findViewById(R.id.qq_text);
        emailProcessText = (TextView) findViewById(R.id.email_process_text);
        wxProcessText = (TextView) findViewById(R.id.wx_process_text);

        destroyAccountText = findViewById(R.id.destroy_account_text);
    }

    @Override
    protected void initActivity() {
        navigationBar.setTitle("账号管理");
        Intent intent = getIntent();
        // A missing extra leaves a blank bean and keeps hasTelOrEmail true, so every row shows 未绑定
        // and removeBind never refuses for lack of phone or email.
        Serializable serializable = intent.getSerializableExtra("userInfo");
        if (serializable != null) {
            userInfo = (UserInfoBean.UserInfoItemBean) serializable;
            // The phone number passes through EncryptUtils.encryptNickName before display, while
            // the email is shown as stored.
            setContent(telNumberText, EncryptUtils.encryptNickName(userInfo.user_mobile));
            setContent(emailText, userInfo.user_email);
            setThirdAccountBindStatus(weixinText, userInfo.wx_openid);
            setThirdAccountBindStatus(weiboText, userInfo.wb_openid);
            setThirdAccountBindStatus(qqText, userInfo.qq_openid);

            emailProcessText.setVisibility(TextUtils.isEmpty(userInfo.user_email) ? View.VISIBLE : View.GONE);
            wxProcessText.setVisibility(TextUtils.isEmpty(userInfo.wx_openid) ? View.VISIBLE : View.GONE);

            // hasTelOrEmail turns false only when both phone and email are empty, for example an
            // account with only qq_openid set; removeBind then requires another third-party
            // binding before it allows unbinding.
            if (TextUtils.isEmpty(userInfo.user_mobile) && TextUtils.isEmpty(userInfo.user_email)) {
                hasTelOrEmail = false;
            }
        } else {
            userInfo = new UserInfoBean.UserInfoItemBean();
        }

        // The WeChat row is hidden when AMapUtil.isAvilible reports the com.tencent.mm package
        // absent, so WeChat can be neither bound nor unbound from here.
        if (!AMapUtil.isAvilible(this, "com.tencent.mm")) {
            bindWeixinLayout.setVisibility(View.GONE);
        }
        //告诉控件有点击事件监听
        bindTelLayout.setOnClickListener(this);
        bindEmailLayout.setOnClickListener(this);
        bindWeixinLayout.setOnClickListener(this);
        bindWeiboLayout.setOnClickListener(this);
        bindQqLayout.setOnClickListener(this);
        destroyAccountText.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        super.initData();

        // The isRegistered check avoids registering the same subscriber twice, and onDestroy
        // unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The queries must exist before any click or LoginAuthEvent uses them, which is why they
        // are built here during setup.
        BindQuerySum();
    }

    /**
     * Builds the two reusable queries. On error, both listeners hide ProgressDialog and toast the
     * server message.
     */
    private void BindQuerySum() {
        stringDeviceToken = ZnmApplication.getXGToken();
        //netQuery
        unBindQuery = new ZnmHttpQuery<BaseProtocolBean>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onError(int code, String message) {
                ProgressDialog.hideMe();
                ToastUtil.show(BindAccountActivity.this, message);

            }

            @Override
            public void onFinish(BaseProtocolBean data) {
                ProgressDialog.hideMe();
                // An unbind counts only when data.code is 1. The handler then posts
                // UpdateBindAccount with an empty account and clears the matching openid. For
                // example, removeBindType "wb" posts code 4 with "", and onEventMainThread then
                // sets wb_openid to "" and shows 未绑定.
                if (data != null) {
                    if (1 == data.code) {
                        ToastUtil.show(BindAccountActivity.this, data.msg);
                        updateBindStatus(removeBindType, "");
                        switch (removeBindType) {
                            case QQ:
                                userInfo.qq_openid = "";
                                setThirdAccountBindStatus(qqText, null);
                                break;
                            case WB:
                                userInfo.wb_openid = "";
                                setThirdAccountBindStatus(weiboText, null);
                                break;
                            case WX:
                                setThirdAccountBindStatus(weixinText, null);
                                userInfo.wx_openid = "";
                                break;
                            default:
                        }

                    }
                }
            }
        });
        //netQuery
        StartBindQuery = new ZnmHttpQuery<BaseProtocolBean>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {

            @Override
            public void onError(int code, String message) {
                ProgressDialog.hideMe();
                ToastUtil.show(BindAccountActivity.this, message);

            }

            @Override
            public void onFinish(BaseProtocolBean data) {
                ProgressDialog.hideMe();
                ToastUtil.show(BindAccountActivity.this, data.msg);
                // The real openid is not kept locally. The type string itself ("qq", "wb" or "wx")
                // is stored, because this screen only checks whether an openid is empty.
                switch (bindType) {
                    case QQ:
                        userInfo.qq_openid = "qq";
                        setThirdAccountBindStatus(qqText, "qq");
                        updateBindStatus("qq", "qq");
                        break;
                    case WB:
                        userInfo.wb_openid = "wb";
                        setThirdAccountBindStatus(weiboText, "wb");
                        updateBindStatus("wb", "wb");
                        break;
                    case WX:
                        userInfo.wx_openid = "wx";
                        setThirdAccountBindStatus(weixinText, "wx");
                        updateBindStatus("wx", "wx");
                        break;
                }
                LogUtil.i("out", "绑定成功");
            }
        });
    }

    /**
     * Deletion takes two confirmations: this dialog's OK only opens the second one, and only that
     * one's OK calls realDestroyAccount. Cancel on either dialog does nothing.
     */
    private void destroyAccount() {

        CommonMaterialDialog dialog = new CommonMaterialDialog(
                this,
                "您真的要注销账号吗？",
                "确认后将删除您的所有账号数据，永久注销青禾账号。"
        ).setCancelTextAndListener("取消", null)
                .setOkTextAndListener("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showConfirmAgainDialog();
                    }
                });
        dialog.show();
    }

    private void showConfirmAgainDialog() {
        // The second dialog is built 200 ms later through mHandler, after the first dialog's click
        // callback has returned.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonMaterialDialog dialog = new CommonMaterialDialog(
                        context,
                        "您真的要注销账号吗？",
                        "确认将永久删除您的青禾账号，该操作不可恢复，请谨慎处理。"
                ).setCancelTextAndListener("取消", null)
                        .setOkTextAndListener("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                realDestroyAccount();
                            }
                        });
                dialog.show();
            }
        }, 200);
    }

    private void realDestroyAccount() {
        // Sends a POST to userapi/logoff with no params and shows no progress dialog.
        ZnmHttpQuery<BaseProtocolBean> query = new ZnmHttpQuery<>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onError(int code, String message) {
                ToastUtil.show(context, message);
            }

            @Override
            public void onFinish(BaseProtocolBean data) {
                // On code 1, the local session is cleared before TabMainActivity.enter(context, 3)
                // and finish. Any other code only toasts the server message and stays on this
                // screen.
                if (data.code == 1) {
                    clearData();
                    TabMainActivity.enter(context, 3);
                    finish();
                } else {
                    ToastUtil.show(context, data.msg);
                }
            }
        });
        query.doPostQuery(ServerConfig.urlWithSuffix("userapi/logoff"), (Map<String, String>) null);
    }

    private void clearData() {
        // The user id is read first, so the per-user key_has_advisory_ flag uses the id of the
        // account being removed before quit() runs.
        String userId = UserManager.getInstance(this).getUserId();
        PreferencesUtils.putBoolean("key_has_advisory_" + userId, false);
        //清楚保存的本地信息
        UserManager.getInstance(this).quit();
        EventBus.getDefault().post(new EventBusModel.LogoutEvent()); //发布注销成功广播

        EventBus.getDefault().post(new EventBusModel.UserUpdate());
        // Resets the stored customized-order state, namely the dialog wait time, order id and
        // order index, to their empty values.
        PreferencesUtils.putLong("key_customized_dialog_count_time", 0);//重置弹框等待时间
        PreferencesUtils.putString("key_customized_order_id", "");
        PreferencesUtils.putInt("key_customized_order_index", 0);
        //首页发起更新消息
        EventBusModel.UpdateHomeOrder updateHomeOrder = new EventBusModel.UpdateHomeOrder(true);
        // The home-order update is posted with isExit set, alongside the CatActivityEvent and
        // logout events for other subscribers.
        updateHomeOrder.isExit = true;
        EventBus.getDefault().post(updateHomeOrder);
        EventBus.getDefault().post(new EventBusModel.CatActivityEvent());
        EventBus.getDefault().post(new EventBusModel.LogoutEvent()); //发布注销成功广播
    }


    /**
     * Used for phone and email, this shows the value itself in colour b2 when it is non-empty,
     * otherwise 未绑定 in z1.
     */
    private void setContent(TextView view, String content) {
        if (!TextUtils.isEmpty(content)) {
            view.setText(content);
            view.setTextColor(getResources().getColor(R.color.b2));
        } else {
            view.setText("未绑定");
            view.setTextColor(getResources().getColor(R.color.z1));
        }
    }

    /**
     * Third-party rows show only 已绑定 or 未绑定 and never the openid, so any non-empty string marks
     * the row as bound.
     */
    private void setThirdAccountBindStatus(TextView view, String thirdAccount) {
        if (!TextUtils.isEmpty(thirdAccount)) {
            view.setText("已绑定");
            view.setTextColor(getResources().getColor(R.color.b2));
        } else {
            view.setText("未绑定");
            view.setTextColor(getResources().getColor(R.color.z1));
        }
    }

    //绑定和解绑之后 更新topbind事件
    private void updateBindStatus(String type, String openId) {

        // Maps the type key to an event code: "wx" to 3, "wb" to 4, "qq" to 5, and anything else
        // to 0, which onEventMainThread ignores. Because this activity is subscribed, the posted
        // event also comes back to it.
        int typeCode = 0;
        if (WX.equals(type)) {
            typeCode = 3;
        } else if (WB.equals(type)) {
            typeCode = 4;
        } else if (QQ.equals(type)) {
            typeCode = 5;
        }
        EventBus.getDefault().post(new EventBusModel.UpdateBindAccount(typeCode, openId));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each platform's result is forwarded only if that platform's auth was started here, and
        // both checks run independently on every result.
        if (mTencent != null && qqAuthInit != null) {
            LogUtil.i("out", "腾讯开始回调:");
            Tencent.onActivityResultData(requestCode, resultCode, data, qqAuthInit.baseUIListener);
        }
        if (mSsoHandler != null && isSinaWb)
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        // Phone and email open BindAccountDetailActivity with type 1 or 2 and two flags: whether
        // the matching authy field and has_password equal IS_SET. Third-party rows unbind when
        // bound and otherwise start auth.
        switch (v.getId()) {
            case R.id.bind_tel_layout:
                if (userInfo != null)
                    //跳转手机
                    BindAccountDetailActivity.enter(this, 1, IS_SET.equals(userInfo.mobile_authy), IS_SET.equals(userInfo.has_password));
                else
                    BindAccountDetailActivity.enter(this, 1, false, false);
                break;
            case R.id.bind_email_layout:
                if (userInfo != null)
                    //跳转邮箱
                    BindAccountDetailActivity.enter(this, 2, IS_SET.equals(userInfo.email_authy), IS_SET.equals(userInfo.has_password));
                else
                    BindAccountDetailActivity.enter(this, 2, false, false);
                break;
            case R.id.bind_qq_layout:

                // initActivity sets userInfo in both branches, so the choice here rests on
                // qq_openid. A non-empty value asks to unbind, and an empty one starts QQ auth,
                // whose result arrives in onActivityResult.
                if (userInfo == null || !TextUtils.isEmpty(userInfo.qq_openid)) {
                    removeBind(QQ);
                } else {
                    qqAuthInit = new QQAuthInit(this);
                    mTencent = qqAuthInit.mTencent;
                    isSinaWb = false;
                }
                break;
            case R.id.bind_weibo_layout:
                if (userInfo == null || !TextUtils.isEmpty(userInfo.wb_openid)) {
                    removeBind(WB);
                } else {
                    WBAuthInit wbAuthInit = new WBAuthInit(this);
                    mSsoHandler = wbAuthInit.getmSsoHandler();
                    isSinaWb = true;
                }
                break;
            case R.id.bind_weixin_layout:
                if (userInfo == null || !TextUtils.isEmpty(userInfo.wx_openid)) {
                    removeBind(WX);
                } else {
                    // onActivityResult has no WeChat branch, so a WeChat bind continues only when
                    // a LoginAuthEvent arrives.
                    new WxAuthInit(this);
                    isSinaWb = false;
                }
                break;
            case R.id.destroy_account_text:
                //跳转注销账户
                destroyAccount();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops further events from reaching this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A bind request goes out only when openid, nickname and type are all non-empty. unionid is
     * not checked and is sent as it comes.
     */
    public void onEvent(EventBusModel.LoginAuthEvent event) {
        if (!TextUtils.isEmpty(event.openid) && !TextUtils.isEmpty(event.nickname) &&
                !TextUtils.isEmpty(event.type)) {
            LogUtil.i("out", "进入了回调：" + event.openid + "___" + event.nickname + "_____" + event.type);
            StartBindLoginOauth(event.openid, event.type, event.unionid);
        }
    }

    //绑定和解绑之后 更新topbind事件
    public void onEventMainThread(EventBusModel.UpdateBindAccount event) {
        LogUtil.i("out", "绑定页面接收到的event:" + event.type + "_____" + event.account);
        // Codes 1 and 2 update phone or email and its authy flag ("1" when the account is
        // non-empty, else "0"), then recompute hasTelOrEmail. Codes 3 to 5 only store the openid
        // and refresh the row. For example, event (2, "") clears user_email, sets email_authy to
        // "0" and shows the email hint; hasTelOrEmail then stays true only if user_mobile is
        // non-empty.
        switch (event.type) {
            case 1: //手机
                if (!TextUtils.isEmpty(event.account))
                    userInfo.mobile_authy = "1";
                else
                    userInfo.mobile_authy = "0";
                // The assignment inside the call stores the account into userInfo before it is
                // shown. Here the phone number is displayed without the encryptNickName step used
                // in initActivity.
                setContent(telNumberText, userInfo.user_mobile = event.account);
                hasTelOrEmail = !TextUtils.isEmpty(userInfo.user_mobile) || !TextUtils.isEmpty(userInfo.user_email);
                break;
            case 2: // 邮箱
                if (!TextUtils.isEmpty(event.account))
                    userInfo.email_authy = "1";
                else
                    userInfo.email_authy = "0";
                setContent(emailText, userInfo.user_email = event.account);
                hasTelOrEmail = !TextUtils.isEmpty(userInfo.user_mobile) || !TextUtils.isEmpty(userInfo.user_email);
                emailProcessText.setVisibility(TextUtils.isEmpty(event.account) ? View.VISIBLE : View.GONE);
                break;
            case 3: //微信
                //微信参数的加载 更新weixinText 显示
                setThirdAccountBindStatus(weixinText, userInfo.wx_openid = event.account);
                wxProcessText.setVisibility(TextUtils.isEmpty(event.account) ? View.VISIBLE : View.GONE);
                break;
            case 4: //微博
                //微博参数的加载 更新weiboText 并显示
                setThirdAccountBindStatus(weiboText, userInfo.wb_openid = event.account);
                break;
            case 5: //QQ
                //QQ 参数的加载 更新qqText 并显示
                setThirdAccountBindStatus(qqText, userInfo.qq_openid = event.account);
                break;
            default:
                break;
        }
    }

    /**
     * 微博 腾讯 微信授权之后调用，提交绑定请求
     *
     * @param openid  三方唯一标识
     * @param type    类型
     * @param unionid 三方unionid
     */
    public void StartBindLoginOauth(String openid, String type, String unionid) {
        // HashMap accepts null values, so a null token or unionid is put into the params as null.
        Map<String, String> params = new HashMap<>();
        params.put("token", stringDeviceToken);
        params.put("openid", openid);
        params.put("type", type);
        params.put("unionid", unionid);
        // bindType is written before the request is sent, so StartBindQuery's listener reads the
        // type of this request when it finishes.
        bindType = type;
        StartBindQuery.doPostQuery(ServerConfig.urlWithSuffix("userapi/bindAccount"), params);
    }


    /**
     * hasOther becomes true when either of the other two third-party openids is non-empty.
     * Unbinding is allowed if that holds or if hasTelOrEmail does, so the account keeps at least
     * one sign-in method.
     */
    public void removeBind(String type) {
        String title = "", msg = "";
        boolean hasOther = false;
        removeBindType = type;
        switch (type) {
            case WB:
                if (TextUtils.isEmpty(userInfo.wx_openid) && TextUtils.isEmpty(userInfo.qq_openid)) {
                    title = "微博账户解绑";
                    msg = "确认要从当前账号中解绑微博吗?";
                } else {
                    title = "微博账户解绑";
                    msg = "确认要从当前账号中解绑微博吗?";
                    hasOther = true;
                }
                break;
            case WX:
                if (TextUtils.isEmpty(userInfo.wb_openid) && TextUtils.isEmpty(userInfo.qq_openid)) {
                    title = "微信账户解绑";
                    msg = "确认要从当前账号中解绑微信吗?";
                } else {
                    title = "微信账户解绑";
                    msg = "确认要从当前账号中解绑微信吗?";
                    hasOther = true;
                }
                break;
            case QQ:
                if (TextUtils.isEmpty(userInfo.wx_openid) && TextUtils.isEmpty(userInfo.wb_openid)) {
                    title = "QQ账户解绑";
                    msg = "确认要从当前账号中解绑QQ吗?";
                } else {
                    title = "QQ账户解绑";
                    msg = "确认要从当前账号中解绑QQ吗?";
                    hasOther = true;
                }
                break;
            default:
                hasOther = true;
                break;
        }
        // For example, an account with no phone or email and only wx_openid set gets hasOther
        // false for WX, so the refusal dialog shows. With qq_openid also set, the confirm dialog
        // shows. An unknown type sets hasOther true with an empty title and message.
        if (hasTelOrEmail || hasOther) {
            final PublicDialog dialog = new PublicDialog(this, title, msg, "取消", "确认解绑");
            dialog.setDialoglistener(new PublicDialog.DialogClickListener() {
                @Override
                public void Dialog_finish() {
                    // Confirming sends GET userapi/unbindAccount?type=<type>, and the result lands
                    // in the unBindQuery listener built in BindQuerySum.
                    unBindQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("userapi/unbindAccount?type=%s", type)));
                }

                @Override
                public void Dialog_Cancle() {

                }

            });
            dialog.show();
        } else {
            // The refusal dialog has no title and only an OK button labelled 好的; it changes
            // nothing.
            CommonDialog dialog = new CommonDialog(this, null, "无法解绑，账号至少有一个登录方式");
            dialog.show();
            dialog.setCancelTextHide();
            dialog.setOkButtonText("好的");
        }


    }

}
