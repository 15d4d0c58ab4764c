package com.talnono.znm.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.talnono.app.R;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.znm.manager.InitManager;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.database.DatabaseManager;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.service.InitService;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.SharePreferencesTag;

import java.util.HashMap;
import java.util.Locale;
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

    /**
     * Assigned first in onCreate. Most static helpers below read it and throw NullPointerException
     * if called before that. getAppContext and setFontApe check for null instead.
     */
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

    /**
     * Kept only in memory, unlike the unread counts, so it is false again after the process
     * restarts.
     */
    private static boolean hasNewMessage;

    /** 长连接初始化命令是否已发送 */
    public boolean appStartSent;

    /**
     * Each typeface is loaded on first use and then kept for the life of the process.
     */
    private static Typeface textTypeface;
    private static Typeface apeTypeface;
    private static Typeface dinotTypeface;

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come before refreshState and init, because they reach the application through
        // instance.
        instance = this;
        dbManager = new DatabaseManager(this);
        // 页面显示图片之前图片加载器必须已初始化
        InitService.initImageLoader();
        // Fresco must be ready before any SimpleDraweeView is inflated.
        initFresco();
        // This depends on instance already being set.
        refreshState();
        // 已同意过隐私协议：应用启动时即初始化第三方SDK
        init();
    }

    /**
     * 重新读取登录状态：是否已登录、当前用户
     */
    public static void refreshState() {
        isLoggedIn = UserManager.getInstance(instance).isLogin();
        // When logged out, userInfo is not cleared and keeps its last value; only isLoggedIn
        // reports the logout.
        if (isLoggedIn) {
            userInfo = UserManager.localUserInfo;
        }
    }

    /**
     * 第三方SDK初始化：用户同意隐私协议之后才执行，只执行一次
     */
    public static void init() {
        // Until the protocol flag is stored as true, this does nothing. A later call after consent
        // starts the SDKs.
        if (PreferencesUtils.getBoolean("key_shown_protocol_dialog", false)) {
            InitManager.INSTANCE.startInit(instance);
        }
    }

    public static void ensureInitialized() {
        init();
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
            // The second initialize is not guarded, so a failure here leaves onCreate with an
            // exception.
            SoLoader.setInTestMode();
            Fresco.initialize(this);
        }
    }

    public static ZnmApplication getInstance() {
        return instance;
    }

    public static ZnmApplication getApp() {
        return getInstance();
    }

    public static Context getAppContext() {
        // Returns null before onCreate instead of throwing.
        return instance == null ? null : instance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static Context m() {
        return getAppContext();
    }

    /**
     * 应用的键值存储（与 PreferencesUtils 同一个文件）
     */
    public static SharedPreferences getPrefs() {
        // This is the same file name as PreferencesUtils, so values written through either are
        // seen by both.
        return instance.getSharedPreferences(PreferencesUtils.PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 当前语言（ISO 639 语言代码，如 zh、en）
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isEnglish() {
        // Only the language code is compared, so en_US and en_GB both count as English and zh_CN
        // does not.
        return Locale.ENGLISH.getLanguage().equals(getLanguage());
    }

    /**
     * 旅行者端（主应用）：没有切换到设计师端
     */
    public static boolean isMainApp() {
        return !PreferencesUtils.getBoolean(SharePreferencesTag.APP_TYPE_IS_DESINER);
    }

    /**
     * 屏幕参数（宽高、密度），按屏幕换算尺寸用
     */
    public static DisplayMetrics getScreenAdapter() {
        return instance.getResources().getDisplayMetrics();
    }

    /**
     * 屏幕密度比例（1dp 对应的像素数）
     */
    public static float getScreenScale() {
        // For example, a density of 2.0 means 16dp is 32px.
        return getScreenAdapter().density;
    }

    /**
     * 主题色
     */
    public static int getThemeColor() {
        return ContextCompat.getColor(instance, R.color.theme_color);
    }

    /**
     * 标签默认背景色
     */
    public static int getTabBackground() {
        return ContextCompat.getColor(instance, R.color.custom_tab_default_bg);
    }

    /**
     * 状态栏设置：各页面的状态栏由 BaseActivity 设置，应用不持有窗口，这里没有要做的
     */
    public static void initStatusBar() {
    }

    /**
     * 导航栏文字或显示的内容变化时通知应用；应用里没有随导航栏变化的状态，不做处理
     */
    public static void onNavigationBarChanged() {
    }

    /**
     * 导航栏标题字号变化时通知应用；同上，不做处理
     */
    public static void onTitleSizeChanged() {
    }

    /**
     * 设备token（登录、绑定和激活接口上传），与 LoginPresenter 使用的设备号相同
     */
    public static String getToken() {
        // getDeviceToken, getXGToken and getLoginToken all return this same device ID.
        return AndroidPlatformUtil.getDeviceID(getAppContext());
    }

    public static String getDeviceToken() {
        return getToken();
    }

    public static String getXGToken() {
        return getToken();
    }

    public static String getLoginToken() {
        return getToken();
    }

    /**
     * 新消息提醒开关，默认打开
     */
    public boolean isNewMessageNotice() {
        // The default is true when the user has never changed the setting.
        return PreferencesUtils.getBoolean(SharePreferencesTag.KEY_NEW_MSG_NOTICE, true);
    }

    public boolean isNewMessageNotify() {
        return isNewMessageNotice();
    }

    public boolean isWarin() {
        return isNewMessageNotice();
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
        // Negative input is stored as 0. For example, -3 becomes 0.
        PreferencesUtils.putInt(SharePreferencesTag.KEY_MSG_INFO, Math.max(count, 0));
    }

    public static int getMsgInfo() {
        return getNewsCount();
    }

    public static void addMsgInfo(int count) {
        // Despite the name, count replaces the stored total; it is not added to it. The same
        // applies to addMsgMiao and addMsgNotice.
        updateNewsCount(count);
    }

    public static void clearNewsCount() {
        updateNewsCount(0);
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

    public static int getMsgMiao() {
        return getMiaoCount();
    }

    public static void addMsgMiao(int count) {
        updateMiaoCount(count);
    }

    /**
     * The unread count and the customer service count are the same stored value as the miao count.
     */
    public static int getUnreadCount() {
        return getMiaoCount();
    }

    public static void setUnreadCount(int count) {
        updateMiaoCount(count);
    }

    public static int getCustomerServiceUnread() {
        return getMiaoCount();
    }

    public static void setCustomerServiceUnread(int count) {
        updateMiaoCount(count);
    }

    public static void clearMiaoCount() {
        updateMiaoCount(0);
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

    public static int getMsgNotice() {
        return getNoticeCount();
    }

    public static void addMsgNotice(int count) {
        updateNoticeCount(count);
    }

    public static void clearNoticeCount() {
        updateNoticeCount(0);
    }

    /**
     * 正文字体文件（assets）
     */
    public static String getFontPath() {
        return FONT_TEXT;
    }

    /**
     * 正文字体
     */
    public static Typeface getTypeface() {
        // If the asset fails to load, Typeface.DEFAULT is cached, and the file is not tried again
        // while the process lives.
        if (textTypeface == null) textTypeface = loadFont(getFontPath());
        return textTypeface;
    }

    /**
     * 正文字体的样式（Typeface.NORMAL、BOLD 等）
     */
    public static int getTextStyle() {
        // This is Typeface.NORMAL when the fallback default font is in use.
        return getTypeface().getStyle();
    }

    /**
     * 设置正文字体
     */
    public static void applyTypeface(TextView textView) {
        if (textView == null) return;
        textView.setTypeface(getTypeface());
    }

    public static void applyFont(TextView textView) {
        applyTypeface(textView);
    }

    public static void setTypeface(TextView textView) {
        applyTypeface(textView);
    }

    public static void styleTextView(TextView textView) {
        applyTypeface(textView);
    }

    public static void applyTextStyle(TextView textView) {
        applyTypeface(textView);
    }

    public static void setupTextView(TextView textView) {
        applyTypeface(textView);
    }

    public static void a(TextView textView) {
        applyTypeface(textView);
    }

    /**
     * 设置数字/英文字体（APE）
     */
    public static void setFontApe(TextView textView) {
        // Does nothing before the application is created.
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
            // createFromAsset throws when the file is missing or unreadable. Returning DEFAULT
            // keeps the text showing in the system font.
            return Typeface.DEFAULT;
        }
    }
}
