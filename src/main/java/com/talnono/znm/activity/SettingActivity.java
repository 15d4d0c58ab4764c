/*
 * Builds the settings screen: initActivity fills in the cache size, the version status and the
 * entries shown only in debug builds, and every row's click goes through onClick to one helper.
 * The cache size comes from getCacheSize, which adds the Fresco disk cache to the app root
 * directory. It is kept as a string in CacheSumSize and refreshed by RouteDownloadCache events,
 * received over EventBus between initActivity and onDestroy. Logout and the network switch both
 * call realLogout, which clears local session data through clearData only after the server answers
 * with code 1.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.FileUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.talnono.app.BuildConfig;
import com.talnono.app.R;
import com.talnono.designer_app.designer_activity.TestActivity;
import com.talnono.znm.app.AppInstances;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.util.NetWorkUtils;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.InitAppBean;
import com.talnono.znm.download.NewRouteDownloadService;
import com.talnono.znm.login.activity.LoginActivity;
import com.talnono.znm.manager.AppUpdateManager;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ACache;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.OtherImageLoader;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SharePreferencesTag;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.CommonChooseDialog;
import com.talnono.znm.view.CommonDialog;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.widget.CallDialog;
import com.talnono.znm.widget.CommonMaterialDialog;

import io.rong.eventbus.EventBus;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private View clearCacheLayout;
    private View aboutZnmText;
    private View companyPhotoText;
    private View aboutProtocolText;
    private View complainText;
    private View shareAppText;
    private View encourageZnmText;
    private View adviceFeedbackText;
    private View useHelpText;
    private View serviceTelText;
    private View switchNetworkLayout;
    private View testLayout;
    private TextView cacheSizeText;

    private TextView logoutText;

    private TextView networkStatusText;

    /**
     * Counts calls to showSwitchNetworkLayout; the network switch entry appears on the fifth.
     */
    private int count = 0;

    private CommonNavigationBar navigationBar;
    private TextView versionText;
    /**
     * Last cache size text shown, such as "4.23M". It starts as "0", becomes the getCacheSize
     * result (possibly empty) in initActivity, and is replaced by each accepted RouteDownloadCache
     * event. The route-cache version of the clear dialog quotes it.
     */
    private String CacheSumSize = "0";
    /**
     * Created on the first update check and reused for later clicks.
     */
    private AppUpdateManager updateManager;
    private TextView privacySettingText;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting_layout;
    }

    @Override
    protected void getViews() {
        clearCacheLayout = findViewById(R.id.clear_cache_layout);
        aboutZnmText = findViewById(R.id.about_znm_text);
        companyPhotoText = findViewById(R.id.company_photo_text);
        aboutProtocolText = findViewById(R.id.about_protocol_text);
        complainText = findViewById(R.id.complain_text);
        shareAppText = findViewById(R.id.share_app_text);
        encourageZnmText = findViewById(R.id.encourage_znm_text);
        adviceFeedbackText = findViewById(R.id.advice_feedback_text);
        useHelpText = findViewById(R.id.use_help_text);
        serviceTelText = findViewById(R.id.service_tel_text);
        switchNetworkLayout = findViewById(R.id.switch_network_layout);
        testLayout = findViewById(R.id.test_text);
        cacheSizeText = (TextView) findViewById(R.id.cache_size_text);
        logoutText = (TextView) findViewById(R.id.logout_text);
        networkStatusText = (TextView) findViewById(R.id.network_status);
        navigationBar = (CommonNavigationBar) findViewById(R.id.NavigationBar);
        versionText = (TextView) findViewById(R.id.version_text);
        privacySettingText = (TextView) findViewById(R.id.privacy_setting_text);
    }

    @Override
    protected void initActivity() {
        // Guarded because EventBus rejects registering the same subscriber twice; the matching
        // unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        navigationBar.setTitle("设置");

        // An empty result means no cache, and the label then keeps its layout text.
        String cacheSize = getCacheSize();
        CacheSumSize = cacheSize;
        if (!TextUtils.isEmpty(cacheSize)) {
            cacheSizeText.setText(cacheSize);
        }
        ViewBgUtils.setShapeBg(logoutText, 0, 0,
                ContextCompat.getColor(this, R.color.z1), AndroidPlatformUtil.dpToPx(1),
                AndroidPlatformUtil.dpToPx(22));

        String versionCode = PreferencesUtils.getString("version_code");
        // The stored version code is compared with the installed one. For example, a stored "42"
        // against an installed 40 shows the update hint in colour z1; an equal or lower value
        // shows the current version name.
        if (ConvertUtils.stringToInt(versionCode) > AndroidPlatformUtil.getAppVersionCode(this)) {
            versionText.setText("有更新");
            versionText.setTextColor(getResources().getColor(R.color.z1));

            // The cast assumes versionText sits in a LinearLayout; the 5dp right margin is added
            // only in the update case.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) versionText.getLayoutParams();
            params.rightMargin = AndroidPlatformUtil.dpToPx(5, this);
            versionText.setLayoutParams(params);
        } else {
            versionText.setText("当前版本 " + AndroidPlatformUtil.getAppVersionName(this));
        }
        // The test page and the environment switch are made visible only in non-production builds.
        if (!BuildConfig.isProduction) {
            testLayout.setVisibility(View.VISIBLE);
            switchNetworkLayout.setVisibility(View.VISIBLE);
            // A stored false means the test environment, matching what switchNetwork writes:
            // position 0 stores false and position 1 stores true.
            boolean isTestEnvironment = !BuildConfig.isProduction
                    && !PreferencesUtils.getBoolean("key_is_test_environment");
            networkStatusText.setText(isTestEnvironment ? "测试环境" : "正式环境");
        }
        // Guests get no logout button; the listener below is still attached, but a GONE view
        // cannot be clicked.
        if (!AppInstances.getUserManager(ZnmApplication.getInstance()).isLogin()) {
            logoutText.setVisibility(View.GONE);
        }

        clearCacheLayout.setOnClickListener(this);
        aboutZnmText.setOnClickListener(this);
        companyPhotoText.setOnClickListener(this);
        aboutProtocolText.setOnClickListener(this);
        complainText.setOnClickListener(this);
        shareAppText.setOnClickListener(this);
        encourageZnmText.setOnClickListener(this);
        versionText.setOnClickListener(this);
        adviceFeedbackText.setOnClickListener(this);
        useHelpText.setOnClickListener(this);
        serviceTelText.setOnClickListener(this);
        switchNetworkLayout.setOnClickListener(this);
        testLayout.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        privacySettingText.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the version text also serves as the update-check button.
        switch (v.getId()) {
            case R.id.clear_cache_layout:   //清除缓存
                clearCache();
                break;
            case R.id.about_znm_text:   //关于
                aboutZnm();
                break;
            case R.id.company_photo_text://证照信息
                String companyPhotoUrl = PreferencesUtils.getString("key_company_photo_url");
                WebViewActivity.enter(SettingActivity.this, "证照信息", companyPhotoUrl);
                break;
            case R.id.about_protocol_text:  //关于协议
                WebViewActivity.enter(SettingActivity.this, "0", "相关协议与声明",
                        "http://show.youban.example/protocol?refer=app");
                break;
            case R.id.complain_text://投诉
                enterComplainActivity();
                break;
            case R.id.share_app_text://分享app
                shareZnm();
                break;
            case R.id.encourage_znm_text://去应用市场评分
                encourageZnm();
                break;
            case R.id.version_text://检测更新
                updateVersion();
                break;
            case R.id.advice_feedback_text://意见反馈
                adviceFeedback();
                break;
            case R.id.use_help_text://使用帮助
                useHelper();
                break;
            case R.id.service_tel_text://客服热线
                contactCustomerService();
                break;
            case R.id.test_text://测试用的界面
                TestActivity.enter(SettingActivity.this);
                break;
            case R.id.switch_network_layout://切换网络环境
                switchNetwork();
                break;
            case R.id.logout_text://退出

                logout();
                break;
            case R.id.privacy_setting_text://隐私设置
                startActivity(new Intent(SettingActivity.this, PrivacySettingActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in initActivity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //关于
    private void aboutZnm() {
        // Uses the about URL stored in preferences and falls back to a fixed page when it is
        // missing or empty.
        String shareZnm = PreferencesUtils.getString("aboutUrl");
        if (!TextUtils.isEmpty(shareZnm)) {
            WebViewActivity.enter(SettingActivity.this, "关于游伴", shareZnm);
        } else {
            WebViewActivity.enter(SettingActivity.this, "关于游伴", "http://m.youban.example/");
        }
    }

    //进入投诉界面
    private void enterComplainActivity() {

        // A guest is sent to login first; the listener opens the complaint screen from the context
        // handed back after a successful login.
        if (UserManager.getInstance(this).isLogin()) {
            Intent complainIntent = new Intent(SettingActivity.this, ComplainActivity.class);
            startActivity(complainIntent);
        } else {
            LoginActivity.enter(context, new UserManager.OnLoginExListener() {
                @Override
                public void onLogin(Context context) {
                    Intent intent = new Intent(context, ComplainActivity.class);
                    startActivity(intent);
                }
            });
        }

    }

    //分享应用
    private void shareZnm() {
        // The share payload is JSON kept in preferences; nothing happens when it is absent or
        // fromJson returns null.
        String shareZnm = PreferencesUtils.getString("shareZnm");
        if (!TextUtils.isEmpty(shareZnm)) {
            InitAppBean.ShareInfoBean shareInfoBean = (InitAppBean.ShareInfoBean) BaseBean.fromJson(shareZnm, InitAppBean.ShareInfoBean.class);
            if (shareInfoBean != null)
                ShareActivity.enter(SettingActivity.this, shareInfoBean.title, shareInfoBean.desc, shareInfoBean.url, shareInfoBean.icon);

        }
    }


    //去应用市场评分
    private void encourageZnm() {
        // Without a network only a toast is shown. With one, a market: URI for this package is
        // opened; any exception from startActivity, such as no store app to handle it, falls back
        // to a toast.
        if (NetWorkUtils.isNetworkAvailable(SettingActivity.this)) {
            try {
                String url = "market://details?id=" + getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.show(SettingActivity.this, "喜欢游伴就给我们好评吧！");
                e.printStackTrace(System.out);
            }
        } else {
            ToastUtil.show(SettingActivity.this, "你好像真的到了喵星球\n请尽快连接地球网络");
        }
    }

    //使用帮助
    private void useHelper() {
        // The static label is assigned before enter(), so it already holds this value when the
        // help page opens.
        WebViewActivity.analysisStr = "常见问题";
        WebViewActivity.enter(SettingActivity.this, "0", "常见问题", "http://m.youban.example/tripwap/help");
    }

    //意见反馈
    private void adviceFeedback() {
        Intent intent = new Intent(SettingActivity.this, FeedbackActivity.class);
        startActivity(intent);
    }

    //联系客服
    private void contactCustomerService() {
        CallDialog callDialog = new CallDialog(SettingActivity.this);
        // The number shown in the dialog comes from the contact_service_number string resource.
        callDialog.setInfo("是否拨打客服电话", getString(R.string.contact_service_number));
        callDialog.show();
    }

    //退出登陆
    private void logout() {
        // Asks for confirmation first; only 确认 calls realLogout(true), which also closes this
        // screen once the server accepts the logout.
        new CommonMaterialDialog(SettingActivity.this, "确认退出登录?", null)
                .setCancelTextAndListener("取消", null)
                .setOkTextAndListener("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        realLogout(true);
                    }
                }).show();
    }

    //清除缓存
    private void clearCache() {
        CommonDialog commonDialog = null;
        // getSize() is in bytes; integer division by 1024*1024 floors it to whole megabytes, so
        // 3,500,000 bytes count as 3.
        long imageCacheSize = Fresco.getImagePipelineFactory().getMainFileCache().getSize();
        if (imageCacheSize > 0) {
            imageCacheSize /= 1024 * 1024;
        }
        double docCacheSize = FileUtil.getDirSize(new File(AppInstances.getPathManager().getRootDir()));
        double totalCacheSize = docCacheSize + imageCacheSize;
        // Truncates to two decimals, so 4.237 becomes 4.23; this figure is used only in the plain
        // cache message.
        BigDecimal bigDecimal = new BigDecimal(totalCacheSize).setScale(2, RoundingMode.DOWN);

        // With nothing to clear, a toast is shown instead of the dialog.
        if (totalCacheSize <= 0) {
            ToastUtil.show(SettingActivity.this, "暂无缓存，无需清理");
        } else {
            // When route caching is on, the message quotes CacheSumSize, the last figure shown,
            // and warns that offline itineraries will be lost.
            if (ZnmApplication.dbManager.getIsCacheRoute()) {
                commonDialog = new CommonDialog(SettingActivity.this, "清理缓存", "您将删除 " + CacheSumSize + " 行程缓存，删除后无网络时将无法查看行程和日程");
            } else {
                commonDialog = new CommonDialog(SettingActivity.this, "清理缓存", "将删除缓存图片和数据" + bigDecimal.doubleValue() + "M");
            }

            commonDialog.show();
            commonDialog.setOkButtonText("删除");
            commonDialog.setOkButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Image loading is stopped, and route downloads are reset and dropped, before
                    // the database and the root directory are deleted. This halts running work
                    // before its data is removed.
                    OtherImageLoader.getInstance().stop();

                    EventBus.getDefault().post(new EventBusModel.ResetRouteDwonload());
                    NewRouteDownloadService.clearTaskAll();
                    ZnmApplication.dbManager.DeleteDataBase();
                    FileUtil.deleteDir(AppInstances.getPathManager().getRootDir());
                    // The label is blanked rather than recomputed.
                    cacheSizeText.setText("");
                    ImagePipeline imagePipeline = Fresco.getImagePipeline();
                    // Both Fresco disk and memory caches are cleared, so images already held in
                    // memory are dropped too.
                    imagePipeline.clearDiskCaches();
                    imagePipeline.clearMemoryCaches();
                    ToastUtil.show(SettingActivity.this, "缓存已清理完毕!");
                }
            });
        }


    }

    /**
     * Same calculation as clearCache: the image cache floored to whole megabytes plus the root
     * directory size, truncated to two decimals. For example, 3 plus 1.237 gives "4.23M"; a total
     * of zero or less gives an empty string.
     */
    public String getCacheSize() {
        long imageCacheSize = Fresco.getImagePipelineFactory().getMainFileCache().getSize();

        if (imageCacheSize > 0) {
            imageCacheSize /= 1024 * 1024;
        }
        double docCacheSize = FileUtil.getDirSize(new File(AppInstances.getPathManager().getRootDir()));
        BigDecimal bigDecimal = new BigDecimal(docCacheSize + imageCacheSize).setScale(2, RoundingMode.DOWN);

        return bigDecimal.doubleValue() > 0 ? bigDecimal + "M" : "";
    }

    //检测版本更新
    private void updateVersion() {
        if (updateManager == null) {
            updateManager = new AppUpdateManager(this, new AppUpdateManager.UpdateListener() {
                @Override
                public void onFinished(AppUpdateManager.TYPE_UPDATE type, boolean b, String s) {
                    // Only the no-update outcome is reported here; other outcomes are left to
                    // AppUpdateManager.
                    switch (type) {
                        case NO_NEED_UPDATE:
                            ToastUtil.show(SettingActivity.this, "已是最新版本");
                            break;
                    }
                }
            });
        }
        updateManager.checkUpdate();

    }

    //行程缓存大小变化时刷新显示
    public void onEvent(EventBusModel.RouteDownloadCache event) {
        // Ignores null events, empty sizes, events flagged as stopped downloads, and events that
        // arrive before the label exists. Accepted events are posted through mHandler, which then
        // updates both CacheSumSize and the label.
        if (event != null && !TextUtils.isEmpty(event.CacheSumSize) && !event.isDownloadStop && cacheSizeText != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    CacheSumSize = event.CacheSumSize;
                    cacheSizeText.setText(event.CacheSumSize);
                    cacheSizeText.invalidate();
                }
            });
        }
    }

    //点击五次后显示切换网络环境入口
    private void showSwitchNetworkLayout() {
        // Pre-increment makes the entry visible on exactly the fifth call; later calls leave it
        // visible.
        if (++count == 5) {
            switchNetworkLayout.setVisibility(View.VISIBLE);
        }
    }

    private void switchNetwork() {
        // Item 0 is the test environment and item 1 is production.
        CommonChooseDialog dialog = new CommonChooseDialog(this, new String[]{"测试环境", "正式环境"});
        dialog.show();
        dialog.setOnItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // realLogout runs before the flag changes and before updateServerAddress, so its
                // logout URL is built from the server address in use before the switch. autoFinish
                // is false because this handler finishes the screen itself.
                if (UserManager.getInstance(SettingActivity.this).isLogin()) {
                    realLogout(false);
                }
                if (position == 0) {
                    networkStatusText.setText("测试环境");
                    PreferencesUtils.putBoolean("key_is_test_environment", false);
                } else {
                    networkStatusText.setText("正式环境");
                    PreferencesUtils.putBoolean("key_is_test_environment", true);
                }
                // The screen closes right after the switch, without waiting for the logout request
                // to return.
                ServerConfig.updateServerAddress();
                SettingActivity.this.finish();
            }
        });
    }

    /**
     * autoFinish decides whether the screen closes after a successful logout.
     */
    private void realLogout(final boolean autoFinish) {
        new ZnmHttpQuery<>(SettingActivity.this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onError(int code, String msg) {
                // A failed request only shows the error message; local login state is kept.
                ToastUtil.show(SettingActivity.this, msg);
            }

            @Override
            public void onFinish(BaseProtocolBean bean) {
                // Only code 1 counts as success and clears local data; any other code shows the
                // server's message and keeps the session.
                if (bean.code == 1) {
                    clearData();
                    if (autoFinish) {
                        finish();
                    }
                } else {
                    ToastUtil.show(SettingActivity.this, bean.msg);
                }
            }

        }).doGetQuery(ServerConfig.urlWithSuffix("userapi/logout"));

    }

    //清除数据
    private void clearData() {
        // The advisory flag is keyed by user id, so it is reset before quit(), while the id still
        // refers to the user logging out.
        PreferencesUtils.putBoolean("key_has_advisory_" + UserManager.getInstance(this).getUserId(), false);
        UserManager.getInstance(SettingActivity.this).quit();
        EventBus.getDefault().post(new EventBusModel.LogoutEvent());
        EventBus.getDefault().post(new EventBusModel.UserUpdate());
        PreferencesUtils.putString(SharePreferencesTag.RY_TOKEN, "");

        //清空预约数据
        PreferencesUtils.putLong("key_customized_dialog_count_time", 0L);
        PreferencesUtils.putString("key_customized_order_id", "");
        PreferencesUtils.putInt("key_customized_order_index", 0);
        //更新预约状态
        EventBusModel.UpdateHomeOrder arg = new EventBusModel.UpdateHomeOrder(true);
        arg.isExit = true;
        EventBus.getDefault().post(arg);
        EventBus.getDefault().post(new EventBusModel.CatActivityEvent());
        EventBus.getDefault().post(new EventBusModel.LogoutEvent());

        ACache.get(getApplicationContext()).remove("designerInfo");
    }
}
