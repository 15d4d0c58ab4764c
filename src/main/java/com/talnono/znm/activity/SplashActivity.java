/*
 * Runs the launch screen. First use is gated behind a protocol consent dialog. After consent it
 * fetches startup configuration from the server, stores it in preferences and the ACache, and
 * routes the user to the new-user guide, login, the user tabs or the designer tabs. Control flows
 * startLoad → requestData → processData, which either passes through updateVersion and the update
 * dialog or goes straight to setMsgValue and saveData; saveData always ends in
 * checkNewUserOrEnterMain, which finishes this screen on each of its branches. The init response
 * is held in fields (queryResult, appVersionInfo, loginStatus, mustLogin, hasTrip) that later
 * steps read, so setMsgValue must only run after processData has filled queryResult.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.zenderix.fdtlib.filedownloader.DownloadProgressListener;
import com.zenderix.fdtlib.filedownloader.FileDownloaderManager;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.protocol.CookieManager;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.google.gson.Gson;
import com.talnono.app.R;
import com.talnono.designer_app.designer_activity.DesignerTabMainActivity;
import com.talnono.znm.app.AppInstances;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.ActivityBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.InitAppBean;
import com.talnono.znm.bean.PackageBean;
import com.talnono.znm.bean.PhoneInfo;
import com.talnono.znm.bean.ServiceLevelBean;
import com.talnono.znm.dialog.ProtocolDialog;
import com.talnono.znm.login.activity.LoginActivity;
import com.talnono.znm.manager.InitManager;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ZnmCachedHttpQuery;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.receiver.ZnmMainPush;
import com.talnono.znm.rongyun.utils.RongYunLoginUtils;
import com.talnono.znm.util.ACache;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ResourceUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SharePreferencesTag;
import com.talnono.znm.util.SourceConfig;
import com.talnono.znm.view.NetworkImageView;
import com.talnono.znm.widget.DownloadProcessDialog;
import com.talnono.znm.widget.ForceAppUpdateDialog;

import io.rong.eventbus.EventBus;

import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Splash activity that keeps the parsed init response in fields across asynchronous callbacks; its
 * flows end in finish(), either after starting another screen or from the exit button, the close
 * event or a launched installer.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Sentinel left in place when the init request fails; only 0 triggers forceLogout, so an
     * offline start keeps -1000 and keeps the current login.
     */
    private int loginStatus = -1000;

    /**
     * Designer service levels from the server, or from the cache or bundled resources when the
     * server gives none; cacheDesignerTypeInfo always writes the final list back to the cache.
     */
    private ArrayList<ServiceLevelBean.ServiceLevelItemBean> designerTypeInfo;
    private InitAppBean.AppVersionBean appVersionInfo;
    private InitAppBean.OrderExampleBean orderExampleInfo;
    /**
     * Set in setMsgValue when appversion.has_daliy is "1", and passed to the user tab screen as
     * has_daily when logged in.
     */
    private boolean hasTrip;
    /**
     * Disk cache opened in startLoad before requestData, so it is ready when processData, saveData
     * and cacheDesignerTypeInfo read or write it.
     */
    private ACache cache;
    /**
     * Raw init payload; null on the failure path, so saveData and checkNewUserOrEnterMain check it
     * before use, while setMsgValue is only reached on the success path.
     */
    private InitAppBean.InitAppItemBean queryResult;
    /**
     * True only when the server sends must_login as the string "1"; a missing value leaves it
     * false.
     */
    private boolean mustLogin = false;

    /**
     * Kept as fields so the cancel and progress callbacks of the update download reach the same
     * downloader and dialog.
     */
    private FileDownloaderManager fileDownloaderManager;
    private DownloadProcessDialog downloadDialog;
    /**
     * Its listener drives the whole startup flow through processData.
     */
    private ZnmCachedHttpQuery<InitAppBean> initQuery;

    @Override
    public void finish() {
        super.finish();
        // Every close of the splash uses a fade instead of the default transition, including the
        // early exits in initActivity.
        overridePendingTransition(io.rong.imkit.R.anim.abc_fade_in, io.rong.imkit.R.anim.abc_fade_out);
    }

    @Override
    protected int getLayoutResId() {
        // Returns 0, so this screen supplies no layout resource of its own.
        return 0;
    }

    @Override
    protected void getViews() {

    }

    @Override
    protected void initActivity() {
        // When the launch intent only brought an existing task to the front, the splash closes at
        // once so the running screens are shown and no second startup sequence runs.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // The consent flag is written only by the agree button, so leaving through exit shows the
        // dialog again on the next launch.
        if (!PreferencesUtils.getBoolean("key_shown_protocol_dialog", false)) {
            showProtocolDialog();
        } else {
            startLoad();
        }
    }

    @Override
    public String getAnalyticsName() {
        // Analytics label is the fully qualified class name.
        return getClass().getName();
    }

    /**
     * Agreeing runs InitManager initialization, persists the consent and then continues into
     * startLoad; exiting closes the splash without loading anything.
     */
    private void showProtocolDialog() {
        ProtocolDialog protocolDialog = new ProtocolDialog(this,
                ResourceUtils.getString(getResources(), R.string.protocol_content));
        protocolDialog.setAgreeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InitManager.INSTANCE.startInit(SplashActivity.this.getApplication());
                PreferencesUtils.putBoolean("key_shown_protocol_dialog", true);
                startLoad();
            }
        });
        protocolDialog.setExitListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SplashActivity.this.finish();
            }
        });
        protocolDialog.show();
    }

    private void startLoad() {
        // Guarded so a repeated startLoad does not register twice; the registration lets a
        // CloseSplashActivityEvent finish this screen through onEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        addFirstLaunchLogo();

        // The cache must exist before requestData, whose callbacks read and write it.
        cache = ACache.get(ZnmApplication.getInstance());
        requestData();

        // Both destination flags are reset on every load and flushed together by the single
        // commit.
        PreferencesUtils.putBooleanNoCommit("key_has_destination", false);
        PreferencesUtils.putBooleanNoCommit("key_no_destination", false);
        PreferencesUtils.commit();
    }

    private void addFirstLaunchLogo() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the guarded register in startLoad; the check matters because a screen closed
        // from the consent dialog never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void requestData() {
        // Cached query whose listener passes the success payload's data to processData and turns
        // any error into processData(null), so both outcomes continue the startup flow.
        initQuery = new ZnmCachedHttpQuery<>(this, InitAppBean.class,
                new BaseHttpQuery.OnQueryFinishListener<InitAppBean>() {
                    @Override
                    public void onFinish(InitAppBean bean) {
                        processData(bean.data);
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        processData(null);
                    }
                });

        initQuery.doGetQuery(ServerConfig.urlWithSuffix("tripapi/startInit"));
        // These two requests are fire-and-forget; their results land in caches and preferences and
        // never hold up navigation.
        requestPackageList();
        requestActivityInfo();
    }

    private void processData(InitAppBean.InitAppItemBean result) {
        // Runs before branching, so device info is sent whether or not init succeeded.
        sendAppInfo();
        if (result != null) {
            queryResult = result;
            appVersionInfo = result.appversion;
            designerTypeInfo = result.designertype;
            orderExampleInfo = result.order_example;
            loginStatus = result.loginstatus;
            // Compared as a string, so "1" means login is required and null or any other value
            // means it is not.
            mustLogin = "1".equals(result.must_login);
            // A present appversion routes through the version check first, which may pause the
            // flow in an update dialog; otherwise settings are stored and the app moves on
            // immediately.
            if (appVersionInfo != null) {
                updateVersion();
            } else {
                setMsgValue();
                saveData();
            }
        } else {
            // Failure path: protocol links fall back to bundled assets if none are stored, the
            // previous run's cached designer levels and order example are reused, and loginStatus
            // stays at its sentinel.
            loadProtocolUrl(false);
            designerTypeInfo = (ArrayList<ServiceLevelBean.ServiceLevelItemBean>) cache
                    .getAsObject("designerTypeInfo");
            orderExampleInfo = (InitAppBean.OrderExampleBean) cache.getAsObject("orderExampleInfo");

            saveData();
        }
    }

    private void sendAppInfo() {
        // Sent only while the new-user flag is still true; checkNewUserOrEnterMain clears it the
        // first time it routes to the guide, so later launches skip this.
        if (!PreferencesUtils.getBoolean("showNewUser196794", true)) {//只发送新用户信息
            return;
        }

        // Fire-and-forget POST with no result listener carrying brand, OS release, Android ID, app
        // version, channel source, MAC and the URL-encoded manufacturer.
        ZnmHttpQuery<PhoneInfo> phoneQuery = new ZnmHttpQuery<>(this, PhoneInfo.class, null);
        Map<String, String> params = new HashMap<>();
        params.put("phoneType", Build.BRAND);
        params.put("version", Build.VERSION.RELEASE);
        String androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        params.put("android_id", androidId);

        params.put("v", AndroidPlatformUtil.getAppVersionName(this));
        params.put("refer", SourceConfig.getSourceId(this));
        String mac = AndroidPlatformUtil.getMacAddress(this);
        params.put("mac_addr", mac);//原始mac
        params.put("factory", URLEncoder.encode(Build.MANUFACTURER));
        params.put("plant", "2");

        String url = ServerConfig.urlWithSuffix(String.format("tripapi/sysinfo",
                ZnmApplication.getXGToken()));
        phoneQuery.doPostQuery(url, params);
    }

    private void requestPackageList() {
        LogUtil.i("requestPackageList");
        ZnmHttpQuery<PackageBean> query = new ZnmHttpQuery<>(this, PackageBean.class,
                new BaseHttpQuery.OnQueryFinishListener<PackageBean>() {
                    @Override
                    public void onFinish(PackageBean bean) {
                        // Only a code of 1 with non-null data is cached, serialized back to JSON
                        // under packageList; errors write nothing, leaving any earlier cached list
                        // in place.
                        if (bean.code == 1) {
                            if (bean.data != null) {
                                ACache.get(getApplicationContext()).put("packageList",
                                        new Gson().toJson(bean.data));
                            }
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {

                    }
                });
        query.doGetQuery(ServerConfig.urlWithSuffix("triporder/pricing"));
    }

    private void requestActivityInfo() {
        LogUtil.i("requestActivityInfo");
        ZnmCachedHttpQuery<ActivityBean> queryAck = new ZnmCachedHttpQuery<>(this,
                ActivityBean.class, new BaseHttpQuery.OnQueryFinishListener<ActivityBean>() {
            @Override
            public void onFinish(ActivityBean bean) {
                // Needs both levels of data; the alert image is then fetched in the background
                // while its URL, the flag image, the detail URL and the rule text are staged and
                // committed together.
                if (bean.data != null && bean.data.data != null) {
                    //下载图片
                    NetworkImageView.downloadImage(bean.data.data.alert_img,
                            new NetworkImageView.DownloadListener() {
                                @Override
                                public void downloadFinish(Bitmap bitmap) {
                                    // Only a live bitmap is cached under rewardIcon; a failed
                                    // download stores nothing.
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        ACache.get(getApplication()).put("rewardIcon", bitmap);
                                    }
                                }

                                @Override
                                public void downloadFailure(Throwable t) {
                                }
                            });
                    PreferencesUtils.putStringNoCommit("key_free_customize_bubble_icon",
                            bean.data.data.flag_img);
                    PreferencesUtils.putStringNoCommit("key_new_user_free_customize",
                            bean.data.data.alert_img);
                    PreferencesUtils.putStringNoCommit("key_free_customize_detail_url",
                            bean.data.data.activity_url);
                    PreferencesUtils.putStringNoCommit("key_first_order_free_rule",
                            bean.data.data.rule);
                    PreferencesUtils.commit();
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
            }
        });
        queryAck.doGetQuery(ServerConfig.urlWithSuffix("activity/get?activity_key=order_first_day_free"));
    }

    /**
     * Persists what the current run holds and then hands off to navigation, so it is the last step
     * on every path through processData, updateVersion and the update dialog.
     */
    private void saveData() {
        LogUtil.i("saveData");
        if (orderExampleInfo != null) {
            cache.put("orderExampleInfo", orderExampleInfo);
        }

        // Slogans are stored only when the carousel list is non-empty, so an empty server list
        // keeps the previously cached slogans.
        if (queryResult != null && !ListUtils.isEmpty(queryResult.carousel_img)) {
            cache.put("sloganList", new Gson().toJson(queryResult.carousel_img));
        }

        cacheDesignerTypeInfo();
        checkNewUserOrEnterMain();
    }

    /**
     * Precondition: queryResult is non-null. It starts both protocol downloads, then stages the
     * payload's contact numbers, URLs, flags and texts and flushes them with one commit at the
     * end.
     */
    private void setMsgValue() {
        LogUtil.i("setMsgValue");
        loadProtocolUrl(true);

        PreferencesUtils.putStringNoCommit("key_contact_service_number",
                queryResult.official_telephone_on_work);//工作时间电话号码
        PreferencesUtils.putStringNoCommit("key_contact_service_phone",
                queryResult.official_telephone_off_work);//非工作时间电话号码
        PreferencesUtils.putStringNoCommit("key_consult_order_price",
                queryResult.consult_order_price);//咨询订单价格
        PreferencesUtils.putStringNoCommit("key_company_photo_url", queryResult.company_license_url);
        PreferencesUtils.putStringNoCommit("key_customer_center_url", queryResult.customer_center);
        PreferencesUtils.putStringNoCommit("key_questionnaire_url", queryResult.questionnaire_survey);
        PreferencesUtils.putBooleanNoCommit("key_received_card", queryResult.is_get_seven_day_card);
        PreferencesUtils.putStringNoCommit("key_free_customize_path",
                queryResult.seven_day_mini_program);

        PreferencesUtils.putStringNoCommit("key_new_user_award_image",
                queryResult.new_user_welfare_alert);//新用户售前弹窗
        PreferencesUtils.putStringNoCommit("key_new_user_award_text_icon",
                queryResult.new_user_welfare_888yuan);//新用户有效期以内标志图，888元新人有礼
        PreferencesUtils.putStringNoCommit("key_new_user_award_value",
                queryResult.new_user_welfare_val);//新用户红包价值

        PreferencesUtils.putStringNoCommit("homeStyle", queryResult.top_block);

        PreferencesUtils.putStringNoCommit("appraiseImg", queryResult.appraise_img);

        PreferencesUtils.putStringNoCommit("key_custom_clause", queryResult.custom_clause);
        PreferencesUtils.putStringNoCommit("key_booking_protocol", queryResult.booking_protocol);
        PreferencesUtils.putStringNoCommit("key_disclaimer", queryResult.disclaimer);
        PreferencesUtils.putStringNoCommit("key_user_access_protocol",
                queryResult.user_access_protocol);
        PreferencesUtils.putStringNoCommit("aboutUrl", queryResult.znm_about);

        PreferencesUtils.putStringNoCommit("designerApplyStatus", queryResult.designer_flag);
        // designer_flag is kept both as the raw string and as an int parsed by ConvertUtils.
        PreferencesUtils.putIntNoCommit("key_is_designer",
                ConvertUtils.stringToInt(queryResult.designer_flag));

        PreferencesUtils.putStringNoCommit("key_booking_intro", queryResult.booking_intro);
        PreferencesUtils.putStringNoCommit("key_default_vip_icon_url", queryResult.lv_default_icon);
        PreferencesUtils.putStringNoCommit("key_open_vip_url", queryResult.lv_buy_url);
        PreferencesUtils.putStringNoCommit("key_travel_fund_url", queryResult.trip_fund_xcx);
        PreferencesUtils.putStringNoCommit("key_travel_complain", queryResult.complaint_hotline);
        PreferencesUtils.putStringNoCommit("key_bad_info_report", queryResult.tip_off_hotline);

        // A missing nested object writes an empty string, so a link stored by an earlier run is
        // not kept.
        if (queryResult.cloud_cat != null) {
            PreferencesUtils.putStringNoCommit("key_cat_url", queryResult.cloud_cat.link);
        } else {
            PreferencesUtils.putStringNoCommit("key_cat_url", "");
        }

        //体验旅行地址
        if (queryResult.gateway != null) {
            PreferencesUtils.putStringNoCommit("key_travel_experience_url",
                    queryResult.gateway.znm_shop_https_url);
        } else {
            PreferencesUtils.putStringNoCommit("key_travel_experience_url", "");
        }

        // Outstanding-order state is stored per user, keyed by appending the user ID, and only
        // when a user is signed in.
        if (!TextUtils.isEmpty(UserManager.getInstance(this).getUserId())) {
            PreferencesUtils.putString("key_has_order" + UserManager.getInstance(this).getUserId(),
                    queryResult.has_outstanding);
        }

        if (queryResult.znm_share != null) {
            PreferencesUtils.putStringNoCommit("shareZnm", queryResult.znm_share.toString());
        }

        // Checks queryResult.appversion but reads appVersionInfo; both refer to the same object
        // because processData assigns one from the other.
        if (queryResult.appversion != null) {
            hasTrip = "1".equals(appVersionInfo.has_daliy);//是否有旅程
            PreferencesUtils.putStringNoCommit("key_news_title", appVersionInfo.activity_title);
            PreferencesUtils.putStringNoCommit("key_news_time", appVersionInfo.activity_time);
            PreferencesUtils.putStringNoCommit("key_miao_icon", appVersionInfo.miao_icon);
            PreferencesUtils.putStringNoCommit("key_notice_title", appVersionInfo.notice_title);
            PreferencesUtils.putStringNoCommit("key_notice_time", appVersionInfo.notice_time);

            PreferencesUtils.putStringNoCommit("key_apply_fail_url", appVersionInfo.apply_fail_url);
            PreferencesUtils
                    .putStringNoCommit("key_apply_waiting_url", appVersionInfo.apply_waiting_url);
            PreferencesUtils.putStringNoCommit("key_rights_url", appVersionInfo.rights_url);
            PreferencesUtils.putStringNoCommit("key_apply_url", appVersionInfo.apply_url);
            PreferencesUtils
                    .putStringNoCommit("key_service_uri", appVersionInfo.service_protocol_url);
            PreferencesUtils
                    .putStringNoCommit("key_income_into_url", appVersionInfo.income_into_url);
            PreferencesUtils.putStringNoCommit("key_my_header_bg", appVersionInfo.mine_bg);
        }

        PreferencesUtils.commit();
    }

    /**
     * Downloads into the app cache directory; on success the path is stored under fileKey, and on
     * failure each protocol key that is still empty falls back to its bundled asset page.
     */
    private void downloadProtocol(final String fileKey, final String fileUrl) {
        LogUtil.i("downloadProtocol");
        FileDownloaderManager manager = FileDownloaderManager.getInstance();
        manager.download(this, fileUrl, "0",
                getCacheDir().getPath(), new DownloadProgressListener() {
                    @Override
                    public void onDownLoadFail() {
                        loadProtocolUrl(false);
                    }

                    @Override
                    public void onDownloadSize(int downloadSize, int size) {

                    }

                    @Override
                    public void onDownloadFinish(String fileName) {
                        LogUtil.i("fileName===" + fileName + " fileUrl=" + fileUrl);
                        PreferencesUtils.putString(fileKey, "file://" + fileName);
                    }
                });
    }

    /**
     * With true, both protocol documents are downloaded from the payload's URLs; with false, each
     * empty key gets a bundled asset page and a non-empty stored value is kept, so a downloaded
     * file survives a later offline start.
     */
    private void loadProtocolUrl(boolean toDownload) {
        LogUtil.i("loadProtocolUrl");

        if (toDownload) {
            downloadProtocol("key_user_service_protocol", queryResult.user_access_protocol);
            downloadProtocol("key_user_privacy_protocol", queryResult.user_privacy_protocol);
        } else {
            if (TextUtils.isEmpty(PreferencesUtils
                    .getString("key_user_service_protocol"))) {// 存储的使用协议为空
                PreferencesUtils.putString("key_user_service_protocol",
                        "file:///android_asset/service_protocol.html");
            }

            if (TextUtils.isEmpty(PreferencesUtils
                    .getString("key_user_privacy_protocol"))) {// 存储的隐私协议为空
                PreferencesUtils.putString("key_user_privacy_protocol",
                        "file:///android_asset/privacy_protocol.html");
            }
        }
    }

    /**
     * Compares the parsed server verCode with the installed version code. For example, server
     * "120" against installed 118 records version_code and shows the update dialog; an installed
     * code of 120 or higher skips the dialog and stores settings and navigates.
     */
    private void updateVersion() {
        LogUtil.i("updateVersion");
        int serverCode = ConvertUtils.stringToInt(appVersionInfo.verCode);
        if (serverCode > AndroidPlatformUtil.getAppVersionCode(this)) {
            PreferencesUtils.putString("version_code", appVersionInfo.verCode);
            ForceAppUpdateDialog dialog = new ForceAppUpdateDialog(this);
            dialog.setUpdateParam(appVersionInfo.must_update, appVersionInfo.title,
                    appVersionInfo.desc, new CheckUpdateDialogListener());
            dialog.show();
        } else {
            setMsgValue();
            saveData();
        }
    }

    /**
     * Runs the login check, then picks one destination: the new-user guide on first run, login
     * when it is required and the user is signed out, otherwise a screen chosen from a deep link,
     * push data or the stored mode.
     */
    private void checkNewUserOrEnterMain() {
        LogUtil.i("checkNewUserOrEnterMain");

        // A loginstatus of 0 forces logout; any other value, including the -1000 offline sentinel,
        // keeps the session, reconnects RongYun when logged in, or resets to user mode when not.
        if (loginStatus != 0) {
            if (AppInstances.getUserManager(ZnmApplication.getInstance()).isLogin()) {
                RongYunLoginUtils.connectRongyun();
            } else {//未登录时为用户模式
                PreferencesUtils.putBoolean("app_type_is_desiner", false);
            }
        } else {
            forceLogout();
        }

        // First completed launch: the flag is cleared before leaving, so the guide is shown only
        // once, and mustLogin is handed to the guide.
        if (PreferencesUtils.getBoolean("showNewUser196794", true)) {//新用户
            PreferencesUtils.putBoolean("showNewUser196794", false);
            NewUserGuideActivity.enter(this, mustLogin);
            finish();
            return;
        } else {
            boolean isLogin = AppInstances.getUserManager(ZnmApplication.getInstance()).isLogin();
            // Login is forced here only for returning users; after login the listener opens
            // TabMainActivity at tab 0.
            if (mustLogin && !isLogin) {
                LoginActivity.enter(this, new UserManager.OnLoginExListener() {
                    @Override
                    public void onLogin(Context context) {
                        TabMainActivity.enter(context, 0);
                    }
                });
                finish();
                return;
            }
            //旧用户
            Uri uri = getIntent().getData();
            Intent intent = getIntent();
            boolean launchByUrl = false;
            int processId = -1;
            // A link with a type parameter takes processId from it, with -1 if it cannot be
            // parsed; a link with only a url parameter uses 11; both set launchByUrl. Without a
            // link, the pushFlow extra is used and, when absent, ZnmMainPush maps the uri extra.
            if (uri != null) {
                String type = uri.getQueryParameter("type");
                String url = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(type)) {
                    launchByUrl = true;
                    processId = ConvertUtils.stringToInt(type, -1);
                } else {
                    if (!TextUtils.isEmpty(url)) {
                        launchByUrl = true;
                        processId = 11;
                    }
                }
            } else {
                if (intent != null) {
                    processId = intent.getIntExtra("pushFlow", -1);
                    if (processId == -1) {
                        String pushUri = intent.getStringExtra("uri");
                        processId = ZnmMainPush.getPushFlowByUri(pushUri);
                    }
                    LogUtil.i("processId==" + processId + " dataId=="
                            + intent.getStringExtra("data_id") + " uri=="
                            + intent.getStringExtra("uri") + " content="
                            + intent.getStringExtra("content"));
                }
            }

            Bundle bundle = getIntent().getExtras();
            String bundleStr = bundle != null ? bundle.toString() : "null";

            LogUtil.i("uri==" + uri + " options==" + getIntent().getStringExtra("options") + " bundle=="
                    + bundleStr + " rc==" + getIntent()
                    .getStringExtra("rc"));
            // ZnmMainPush builds the intent stack for processId; slot 0 is replaced with a fresh
            // intent filled in below as the bottom screen, and startActivities shows the last
            // intent on top with the others behind it.
            Intent[] intents = ZnmMainPush.getIntents(this, getIntent(), processId);
            intents[0] = new Intent();
            Intent finalIntent = intents[0];

            // Any processId other than -1 counts as a push or link launch. For example, type=1011
            // switches to designer mode and opens DesignerTabMainActivity on pager 0, while 1007
            // or 1008 opens pager 1.
            if (processId != -1) {//推送
                finalIntent.putExtra("fromPush", true);
                if (processId == 1007
                        || processId == 1008) {
                    PreferencesUtils.putBoolean("app_type_is_desiner", true);
                    finalIntent.setClass(this, DesignerTabMainActivity.class);
                    finalIntent.putExtra("pager", 1);
                } else if (processId == 1012
                        || processId == 1011) {
                    PreferencesUtils.putBoolean("app_type_is_desiner", true);
                    finalIntent.setClass(this, DesignerTabMainActivity.class);
                    finalIntent.putExtra("pager", 0);
                } else {
                    // In this branch processId is already none of the four designer values, so rs1
                    // equals launchByUrl: a link switches to user mode, a plain push keeps the
                    // stored mode.
                    boolean rs1 = launchByUrl
                            && processId != 1012 && processId
                            != 1011
                            && processId != 1008
                            && processId != 1007;
                    if (rs1) {//启动app优先进入用户端
                        PreferencesUtils.putBoolean("app_type_is_desiner", false);
                    }
                    finalIntent.putExtra("fromSplash", true);
                    if (getIntent() != null) {
                        finalIntent.putExtra("orderId", getIntent().getStringExtra("data_id"));
                        finalIntent.putExtra("pushRefresh",
                                getIntent().getStringExtra("pushRefresh"));
                    }

                    if (queryResult != null) {
                        finalIntent.putExtra("hasOrder", queryResult.has_outstanding);
                        finalIntent.putExtra("appraiseImg", queryResult.appraise_img);
                    }
                    finalIntent.setClass(this, TabMainActivity.class);
                }
            } else {
                // Normal launch: the stored mode picks the designer tabs or the user tabs; the
                // user tabs get the appraise image, any key_message payload and, when logged in,
                // trip and order state.
                if (PreferencesUtils.getBoolean("app_type_is_desiner")) {
                    finalIntent.setClass(this, DesignerTabMainActivity.class);
                    finalIntent.putExtra("pager", 0);
                } else {
                    if (queryResult != null) {
                        finalIntent.putExtra("appraiseImg", queryResult.appraise_img);
                    }
                    LogUtil.i("pushMessage==" + getIntent()
                            .getBooleanExtra("fromPush", false));
                    finalIntent.putExtra("key_message", getIntent()
                            .getSerializableExtra("key_message"));
                    finalIntent.setClass(this, TabMainActivity.class);
                    if (AppInstances.getUserManager(ZnmApplication.getInstance()).isLogin()) {//当前是登录状态
                        // A true value from this run wins; otherwise the has_daily value saved
                        // earlier is forwarded.
                        if (hasTrip) {
                            finalIntent.putExtra("has_daily", hasTrip);
                        } else {
                            finalIntent.putExtra("has_daily",
                                    PreferencesUtils.getBoolean("has_daily"));
                        }
                        finalIntent.putExtra("fromSplash", true);
                        if (queryResult != null) {
                            finalIntent.putExtra("hasOrder", queryResult.has_outstanding);
                        }
                    }
                }
            }

            // The push, link and normal branches all reach this single launch, after which the
            // splash closes.
            startActivities(intents);
            finish();
        }
    }

    /**
     * Clears cookies, RongYun credentials, trip and customized-order state and the designer-mode
     * flag, then quits the user session through UserManager.
     */
    private void forceLogout() {
        LogUtil.i("forceLogout");
        CookieManager.getInstance().clear();

        PreferencesUtils.putStringNoCommit(SharePreferencesTag.RY_TOKEN, "");
        PreferencesUtils.putStringNoCommit(SharePreferencesTag.RY_UID, "");
        PreferencesUtils.putStringNoCommit(SharePreferencesTag.RY_NAME, "");
        PreferencesUtils.putStringNoCommit(SharePreferencesTag.RY_ICON, "");

        PreferencesUtils.putBooleanNoCommit("has_daily", false);
        PreferencesUtils.putBooleanNoCommit("app_type_is_desiner", false);
        PreferencesUtils.putString("key_customized_order_id", "");
        PreferencesUtils.putInt("key_customized_order_index", 0);
        PreferencesUtils.putLong("key_customized_dialog_count_time", 0L);
        PreferencesUtils.commit();

        UserManager userManager = AppInstances.getUserManager(this);

        userManager.quit();
    }

    /**
     * Keeps the first non-empty source in order: server list, cached list, then four entries built
     * from bundled arrays, and caches the result again. The loop reads indexes 0 to 3, so each of
     * the seven resource arrays must hold at least four items.
     */
    private void cacheDesignerTypeInfo() {
        LogUtil.i("cacheDesignerTypeInfo");
        if (designerTypeInfo == null || designerTypeInfo.size() == 0) {
            designerTypeInfo = (ArrayList<ServiceLevelBean.ServiceLevelItemBean>) cache
                    .getAsObject("designerTypeInfo");
            if (designerTypeInfo == null || designerTypeInfo.size() == 0) {
                designerTypeInfo = new ArrayList<>();
                Resources resources = getResources();
                String[] type = resources.getStringArray(R.array.designer_level_type);
                String[] level = resources.getStringArray(R.array.designer_level_name);
                String[] desc = resources.getStringArray(R.array.designer_level_desc);
                String[] price = resources.getStringArray(R.array.designer_level_price);

                TypedArray ta1 = resources.obtainTypedArray(R.array.designer_level_icon);
                TypedArray ta2 = resources.obtainTypedArray(R.array.designer_level_icon2);
                TypedArray ta3 = resources.obtainTypedArray(R.array.designer_level_icon2_no);
                for (int i = 0; i < 4; i++) {
                    ServiceLevelBean.ServiceLevelItemBean itemBean = new ServiceLevelBean
                            .ServiceLevelItemBean(type[i], "" + ta1.getResourceId(i,
                            0), "" + ta2.getResourceId(i, 0), "" + ta3.getResourceId(i, 0), level[i],
                            price[i], desc[i]);
                    designerTypeInfo.add(itemBean);
                }
                // Each TypedArray is recycled once its IDs have been read, as the framework
                // requires.
                ta1.recycle();
                ta2.recycle();
                ta3.recycle();
            }
        }
        cache.put("designerTypeInfo", designerTypeInfo);
    }

    /**
     * EventBus callback enabled by the registration in startLoad; any CloseSplashActivityEvent
     * closes the splash.
     */
    public void onEvent(EventBusModel.CloseSplashActivityEvent event) {
        finish();
    }

    /**
     * Serializable push message holder whose toString lists every field for logging.
     */
    public static class PushMsgBean implements Serializable {
        public String title;
        public String content;
        public String data_id;
        public String data_type;
        public int msg_type;
        public String msg_url;

        @Override
        public String toString() {
            return "PushMsgBean{" +
                    "title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", data_id='" + data_id + '\'' +
                    ", data_type='" + data_type + '\'' +
                    ", msg_type=" + msg_type +
                    ", msg_url='" + msg_url + '\'' +
                    '}';
        }
    }

    /**
     * Continues startup from the update dialog: every outcome except a launched installer ends in
     * setMsgValue then saveData, so navigation still happens.
     */
    class CheckUpdateDialogListener implements ForceAppUpdateDialog.DialogEventListener {

        @Override
        public void onOk(String mustUpdate) {
            AppInstances.getPathManager().getApksDir();

            fileDownloaderManager = FileDownloaderManager.getInstance();
            String path = AppInstances.getPathManager().getApksDir();
            downloadDialog = new DownloadProcessDialog(SplashActivity.this,
                    appVersionInfo.version);
            downloadDialog.show();
            // The download can be cancelled only when mustUpdate is non-empty and not "1"; with
            // "1" or an empty value the user waits for it to finish or fail. Cancelling stops the
            // download and continues the normal flow.
            if (!TextUtils.isEmpty(mustUpdate) && !mustUpdate.equals("1")) {
                downloadDialog.setOnCancelListener(new DownloadProcessDialog.OnDownCancelListener() {
                    @Override
                    public void onCancel() {
                        fileDownloaderManager.cancel(appVersionInfo.downUrl);
                        ToastUtil.show(SplashActivity.this, "下载已取消");
                        setMsgValue();
                        saveData();
                    }
                });
            }
            // Passes the version string with the URL and the APK directory; progress updates are
            // mirrored into the dialog.
            fileDownloaderManager.download(SplashActivity.this, appVersionInfo.downUrl,
                    appVersionInfo.version + "", path, new DownloadProgressListener() {

                        @Override
                        public void onDownLoadFail() {
                            setMsgValue();
                            saveData();
                        }

                        @Override
                        public void onDownloadSize(int downloadSize, int size) {
                            downloadDialog.setProgressBar(downloadSize, size);
                        }

                        @Override
                        public void onDownloadFinish(String fileName) {
                            ToastUtil.show(SplashActivity.this, "下载完成");
                            if (downloadDialog != null && downloadDialog.isShowing()) {
                                downloadDialog.dismiss();
                            }

                            File apkFile = new File(fileName);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Uri apkFileUri;

                            // From API 24 the APK is shared through the FileProvider authority
                            // packageName + ".fileprovider" with a read grant, since file URIs
                            // cannot be handed to other apps there; older versions use a plain
                            // file URI.
                            if (Build.VERSION.SDK_INT >= 24) {
                                apkFileUri = FileProvider.getUriForFile(getApplicationContext(),
                                        getPackageName() + ".fileprovider", apkFile);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                apkFileUri = Uri.fromFile(apkFile);
                            }
                            intent.setDataAndType(apkFileUri, "application/vnd.android.package-archive");
                            // If no installer can handle the intent, the splash stays open and
                            // continues into the app instead.
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                                finish();
                            } else {
                                setMsgValue();
                                saveData();
                            }
                        }

                    });
        }

        @Override
        public void onCancel() {
            // Declining in the dialog skips the download and enters the app.
            setMsgValue();
            saveData();
        }
    }


}
