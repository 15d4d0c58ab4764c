package com.talnono.znm.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.znm.manager.InitManager;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.database.DatabaseManager;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.service.InitService;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.SharePreferencesTag;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用入口：保存全局对象（数据库、登录用户、未读数、字体）
 */
public class ZnmApplication extends Application {

    /** 字体文件（assets） */
    private static final String FONT_TEXT = "fonts/Text.ttf";
    private static final String FONT_APE = "fonts/APE.ttf";
    private static final String FONT_DINOT = "fonts/DINOT.ttf";

    private static ZnmApplication instance;

    /** 数据库：路线下载状态、下载队列、点位数据、定制订单号 */
    public static DatabaseManager dbManager;

    /** 当前登录用户 */
    public static LoginRegBean.UserInfoBean userInfo;
    /** 是否已登录 */
    public static boolean isLoggedIn;
    /** 一键登录是否可用（初始化成功后打开） */
    public static boolean quickLoginEnabled;
    /** 当前是否为App内支付 */
    public static boolean isAppPay;
    /** 当前页面：2 我的订单页打开中，1 其它 */
    public static int currentPageType;
    /** 设计师端订单列表当前类型 */
    public static String currentOrderType;
    /** 分享图标 */
    public static Bitmap shareIcon;
    /** 是否分享行程特色 */
    public static boolean isShareScheduleFeature;
    /** 正在下载的路线：route_hash -> 是否完成 */
    public static final Map<String, Boolean> routeDownloadStates = new ConcurrentHashMap<>();
    /** 聊天用户信息缓存：uid -> 用户信息 */
    public static final Map<String, Object> userInfoCache = new HashMap<>();

    private static boolean hasNewMessage;

    /** 长连接初始化命令是否已发送 */
    public boolean appStartSent;

    private static Typeface textTypeface;
    private static Typeface apeTypeface;
    private static Typeface dinotTypeface;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        dbManager = new DatabaseManager(this);
        // 页面显示图片之前图片加载器必须已初始化
        InitService.initImageLoader();
        initFresco();
        UserManager userManager = UserManager.getInstance(this);
        isLoggedIn = userManager.isLogin();
        if (isLoggedIn) {
            userInfo = UserManager.localUserInfo;
        }
        // 已同意过隐私协议：应用启动时即初始化第三方SDK
        if (PreferencesUtils.getBoolean("key_shown_protocol_dialog", false)) {
            InitManager.INSTANCE.startInit(this);
        }
    }

    /**
     * 图片框架 Fresco 初始化（SimpleDraweeView 需要）。
     * 没有本地库目录的运行环境里 SoLoader 初始化失败，这时不加载本地库继续初始化
     */
    private void initFresco() {
        try {
            Fresco.initialize(this);
        } catch (RuntimeException e) {
            android.util.Log.w("ZnmApplication", "Fresco native loader unavailable, using Java decoders", e);
            SoLoader.setInTestMode();
            Fresco.initialize(this);
        }
    }

    public static ZnmApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance == null ? null : instance.getApplicationContext();
    }

    /**
     * 设备token（登录、绑定和激活接口上传），与 LoginPresenter 使用的设备号相同
     */
    public static String getToken() {
        return AndroidPlatformUtil.getDeviceID(getAppContext());
    }

    /**
     * 新消息提醒开关，默认打开
     */
    public boolean isNewMessageNotice() {
        return PreferencesUtils.getBoolean(SharePreferencesTag.KEY_NEW_MSG_NOTICE, true);
    }

    public static boolean hasNewMessage() {
        return hasNewMessage;
    }

    public static void setHasNewMessage(boolean has) {
        hasNewMessage = has;
    }

    /**
     * 未读数（保存在本地，重启后仍在）：资讯（消息类型 1）
     */
    public static int getNewsCount() {
        return PreferencesUtils.getInt(SharePreferencesTag.KEY_MSG_INFO);
    }

    public static void updateNewsCount(int count) {
        PreferencesUtils.putInt(SharePreferencesTag.KEY_MSG_INFO, Math.max(count, 0));
    }

    /**
     * 未读数：喵消息、客服（消息类型 2）
     */
    public static int getMiaoCount() {
        return PreferencesUtils.getInt(SharePreferencesTag.KEY_MSG_MIAO);
    }

    public static void updateMiaoCount(int count) {
        PreferencesUtils.putInt(SharePreferencesTag.KEY_MSG_MIAO, Math.max(count, 0));
    }

    /**
     * 未读数：通知（消息类型 3）
     */
    public static int getNoticeCount() {
        return PreferencesUtils.getInt(SharePreferencesTag.KEY_MSG_NOTICE);
    }

    public static void updateNoticeCount(int count) {
        PreferencesUtils.putInt(SharePreferencesTag.KEY_MSG_NOTICE, Math.max(count, 0));
    }

    /**
     * 设置正文字体
     */
    public static void applyTypeface(TextView textView) {
        if (textView == null) return;
        if (textTypeface == null) textTypeface = loadFont(FONT_TEXT);
        textView.setTypeface(textTypeface);
    }

    /**
     * 设置数字/英文字体（APE）
     */
    public static void setFontApe(TextView textView) {
        if (textView == null || getInstance() == null) return;
        textView.setTypeface(getInstance().getAPETypeface());
    }

    /**
     * 设置金额字体（DINOT）
     */
    public static void applyDinotFont(TextView textView) {
        if (textView == null) return;
        if (dinotTypeface == null) dinotTypeface = loadFont(FONT_DINOT);
        textView.setTypeface(dinotTypeface);
    }

    public Typeface getAPETypeface() {
        if (apeTypeface == null) apeTypeface = loadFont(FONT_APE);
        return apeTypeface;
    }

    /**
     * 读取assets中的字体，读取失败时用系统默认字体
     */
    private static Typeface loadFont(String path) {
        try {
            return Typeface.createFromAsset(instance.getAssets(), path);
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }
}
