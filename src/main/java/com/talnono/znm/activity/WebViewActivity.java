/*
 * Shows a web page in a WebView and links that page to native screens, sharing, map navigation and
 * VIP payment. Each static enter variant packs extras such as title, url, share flag, img,
 * share_text and source flags. initActivity reads those extras to set up the navigation bar, share
 * button and customer-center footer, then calls loadUrl. loadUrl sets the WebView settings, copies
 * login cookies, attaches JsObject as "ZNMAndroidAgent" and installs the page client. Navigation,
 * back and reload call bindJsObject, which keeps that interface only on the host of oldUrl. WeChat
 * and Alipay results come back through onEvent or a handler message and end in payResult.
 */
package com.talnono.znm.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.alipay.sdk.app.PayTask;
import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.protocol.CookieAdapter;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.FileUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sxu.permission.CheckPermission;
import com.sxu.permission.PermissionAspect;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talnono.app.R;
import com.talnono.znm.app.AppInstances;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.DesignerHomeBean;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.HomeDataBean;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.bean.OrderAlipayBean;
import com.talnono.znm.bean.OrderWxpayBean;
import com.talnono.znm.bean.PayResultBean;
import com.talnono.znm.bean.PointBean;
import com.talnono.znm.bean.RouteDetailBean;
import com.talnono.znm.bean.StatisticsBean;
import com.talnono.znm.bean.VipDetailBean;
import com.talnono.znm.login.activity.LoginActivity;
import com.talnono.znm.manager.ThreadPoolManager;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.map.utils.MapUtil;
import com.talnono.znm.presenter.RequirementPresenter;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.rongyun.utils.IMManager;
import com.talnono.znm.route.overlay.map_utils.AMapUtil;
import com.talnono.znm.service.ServiceManager;
import com.talnono.znm.util.ACache;
import com.talnono.znm.util.BitmapUtils;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.NetWorkUtils;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.view.NetworkImageView;
import com.talnono.znm.view.ShadowDrawable;
import com.talnono.znm.widget.CallDialog;
import com.talnono.znm.widget.ProgressDialog;

import io.rong.eventbus.EventBus;

import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class WebViewActivity extends BaseActivity {

    /**
     * Static, so one value is shared by every instance. The two enter overloads that take a
     * transparency flag write it before starting, enter(context, title, url) resets it to false,
     * and getViews reads it to hide the navigation bar. Overloads that do not touch it leave the
     * last written value in place.
     */
    public static boolean isTransperant = false;
    /**
     * Static analytics name. getAnalyticsName returns it when it is non-empty, and onDestroy sets
     * it back to null.
     */
    public static String analysisStr;
    @SuppressWarnings("FieldCanBeLocal")
    private WebView webview;
    private String url;
    private String mTitle;
    private View errorView;
    private View reloadButton;
    /**
     * Set by onReceivedError and cleared only by the reload button. While it is true,
     * onPageFinished keeps the failure title and leaves the error view showing.
     */
    private boolean hasError = false;
    /**
     * Share description. initActivity takes share_text only while this is still null, and
     * initShareInfo can later replace it from page script.
     */
    private String desc;
    private Intent intent;
    private boolean fromHome;
    private boolean fromDesigner;
    private boolean homeStyle;
    private boolean shareByMiniProgram;
    private CommonNavigationBar navigationBar;
    private String articleId;
    /**
     * Article viewing statistics. They are created only in the fromHome or homeStyle branch of
     * initActivity, and onStop uses them only when fromHome is set.
     */
    private StatisticsBean eventInfo;
    private StatisticsBean.ArticleViewBean viewEventInfo;
    /**
     * Written in onResume; onStop subtracts it to get the visible time.
     */
    private long startTime;
    /**
     * The first URL loaded. Its host is the only host that gets the native interface in
     * bindJsObject, and RefreshCatViewEvent reloads it.
     */
    private String oldUrl;
    /**
     * Tab to return to; it defaults to -1. Any value above zero makes both back paths open
     * TabMainActivity at that tab instead of just closing.
     */
    private int index;
    private String tradeNumber;
    private String shareIcon;
    private IWXAPI wxApi;
    /**
     * Pending file-chooser callbacks: the first for the older openFileChooser path, the second for
     * onShowFileChooser. Each is delivered once in onActivityResult and then set to null.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;
    /**
     * loadUrl installs no WebViewClient when the loaded URL starts with this prefix.
     */
    private final String OPEN_APP_PATH = "https://m.travel-app.example/znmapp/";   // 唤起APP从此路径开始
    /**
     * Message code that payByAlipay's worker thread sends to mHandler so handleMsg can read the
     * Alipay result on the handler's thread.
     */
    private final int ALIPAY_PAY_RESULT = 10001;

    public static void enter(Context context, String title, String url) {
        // Passes false for transparency, so this also resets the shared static flag.
        enter(context, title, url, false);
    }

    /**
     * 只给出地址，标题取网页的标题
     */
    public static void enter(Context context, String url) {
        // Passing a null title leaves mTitle empty, so onReceivedTitle and onPageFinished fill
        // both the bar title and mTitle from the page.
        enter(context, null, url, false);
    }

    public static void enter(Context context, boolean fromOrder, String share, String title) {
        // Passes the current message count minus one to addMsgInfo, then posts a MsgCount event
        // with the count read back afterwards. No url extra is set, so initActivity falls back to
        // its default site address.
        ZnmApplication.addMsgInfo(ZnmApplication.getMsgInfo() - 1);
        EventBus.getDefault().post(new EventBusModel.MsgCount(-1, ZnmApplication.getMsgInfo(), 1));
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("fromOrder", fromOrder);
        intent.putExtra("share", share);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * 进入webview
     *
     * @param shareByMiniProgram 是否通过小程序分享
     */
    public static void enter(Context context, String title, String url, String img, boolean shareByMiniProgram) {
        // Share "1" adds the share button. A true shareByMiniProgram skips the http prefixing in
        // initActivity and sends share clicks through the mini-program branch.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("img", img);
        intent.putExtra("share", "1");
        intent.putExtra("shareByMiniProgram", shareByMiniProgram);
        context.startActivity(intent);
    }

    public static void enterCustomerCenter(Context context) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", "客服中心");
        intent.putExtra("url", "http://m.travel-app.example/tripwap/help");
        // The isCustomerCenter flag makes initActivity add the contact footer and the suggestion
        // button, and skips the "加载中" loading title.
        intent.putExtra("isCustomerCenter", true);
        context.startActivity(intent);
    }

    public static void enterFreeCustomize(Context context) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", context.getString(R.string.free_customize_title));
        // The URL comes from preferences; if nothing is stored, the empty extra makes initActivity
        // use the default site address.
        intent.putExtra("url", PreferencesUtils.getString("key_free_customize_detail_url"));
        context.startActivity(intent);
    }

    public static void enterFromSubmit(Context context, String title, String url, int index) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // An index above zero makes the back icon and the system back key return to that tab of
        // TabMainActivity.
        intent.putExtra("index", index);
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);
    }

    /**
     * 分享行程经验
     */
    private void startShareTravelExperience() {
        // Without an image there is nothing to render, so nothing is shared.
        if (TextUtils.isEmpty(shareIcon)) {
            return;
        }
        // Appends a fixed suffix to the shareIcon field itself before the download starts.
        shareIcon += "!/both/400x220";
        final FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.b1));
        final NetworkImageView experienceImage = new NetworkImageView(this);
        experienceImage.setAdjustViewBounds(true);
        // Both callbacks continue to the real share. After a failed download the image view is
        // still empty, so only the background colour is rendered.
        NetworkImageView.downloadImage(shareIcon, new NetworkImageView.DownloadListener() {

            @Override
            public void downloadFinish(Bitmap bitmap) {
                experienceImage.setImageBitmap(bitmap);
                realStartShareTravelExperience(frameLayout, experienceImage);
            }

            @Override
            public void downloadFailure(Throwable t) {
                realStartShareTravelExperience(frameLayout, experienceImage);
            }
        });
    }

    /**
     * Gives the image the full screen width and three quarters of that as height, so a width of
     * 1080 px gives 810 px. The frame is then saved to a bitmap file, and ShareActivity opens 300
     * ms later with a mini-program path that carries the current url.
     */
    private void realStartShareTravelExperience(FrameLayout frameLayout, NetworkImageView experienceImage) {
        int width = AndroidPlatformUtil.getDeviceScreenWidth();
        frameLayout.addView(experienceImage, new FrameLayout.LayoutParams(width, (int) (width * 3 / 4f)));
        final String iconUrl = BitmapUtils.saveBitmap(frameLayout);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ShareActivity.enterFromWeb(context, mTitle, "/pages/web_view?webUrl=" + url, iconUrl);
            }
        }, 300);
    }

    /**
     * Sets homeStyle, which gives the transparent overlay bar. Unlike enterFromHome, it does not
     * set fromHome, so the URL is still prefixed with http and no viewing statistics are kept.
     */
    public static void enterFromDesigner(Context context, String title, String share_text, String url, String img) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("share", "1");
        intent.putExtra("share_text", share_text);
        intent.putExtra("url", url);
        intent.putExtra("img", img);
        intent.putExtra("fromDesigner", true);
        intent.putExtra("homeStyle", true);
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);
    }

    /**
     * fromHome skips the http prefixing, shares through the mini-program branch, and turns on the
     * viewing statistics in onStop and onDestroy.
     */
    public static void enterFromHome(Context context, String title, String share_text, String url, String img) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("share", "1");
        intent.putExtra("share_text", share_text);
        intent.putExtra("url", url);
        intent.putExtra("img", img);
        intent.putExtra("fromHome", true);
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);
    }

    public static void enterFromApplyDesigner(Context context, String title, String share_text, String url, String img) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("share_text", share_text);
        intent.putExtra("url", url);
        intent.putExtra("img", img);
        intent.putExtra("share", "1");
        // fromApplyDesigner makes the share click use desc as the title and call the shorter
        // ShareActivity.enter overload.
        intent.putExtra("fromApplyDesigner", true);
        intent.putExtra("shareByMiniProgram", true);
        context.startActivity(intent);
    }

    public static void enterFromHome(Context context, String articleId, String title, String share_text, String url, String img) {
        Intent intent = new Intent();
        // articleId is read only in the fromHome branch and becomes the article_id of the viewing
        // statistics.
        intent.putExtra("articleId", articleId);
        intent.putExtra("title", title);
        intent.putExtra("share", "1");
        intent.putExtra("share_text", share_text);
        intent.putExtra("url", url);
        intent.putExtra("img", img);
        intent.putExtra("fromHome", true);
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);
    }

    public static void enter(Context context, boolean fromOrder, String title, String share_text, String url, String img) {
        Intent intent = new Intent();
        // fromOrder is read by payResult after a successful payment to choose between refreshing
        // VIP data and opening the VIP detail screen.
        intent.putExtra("fromOrder", fromOrder);
        intent.putExtra("share", "1");
        intent.putExtra("title", title);
        intent.putExtra("share_text", share_text);
        intent.putExtra("url", url);
        intent.putExtra("img", img);
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);
    }

    public static void enter(Context context, String share, String title, String url) {
        Intent intent = new Intent();
        intent.putExtra("share", share);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);
    }

    public static void enter(Context context, String title, String share_text, String url, String img) {
        Intent intent = new Intent();
        intent.putExtra("share", "1");
        intent.putExtra("title", title);
        intent.putExtra("share_text", share_text);
        intent.putExtra("url", url);
        intent.putExtra("img", img);
        intent.putExtra("isApplyDesigner", true);
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);

    }

    public static void enter(Context context, String title, String share_text, String url, String img, String share) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("share_text", share_text);
        intent.putExtra("url", url);
        intent.putExtra("img", img);
        intent.putExtra("share", share);
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);

    }

    public static void enter(Context context, String share, String title, String url, String share_text, String img, boolean isCommodityStatus) {
        Intent intent = new Intent();
        intent.putExtra("share", share);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("share_text", share_text);
        intent.putExtra("img", img);
        intent.putExtra("isCommodityStatus", isCommodityStatus);
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);
    }

    public static void enter(Context context, String title, String url, boolean isTransperant) {
        // Written before the activity starts, so getViews in the new instance sees it.
        WebViewActivity.isTransperant = isTransperant;
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);
    }

    public static void enter(Context context, String title, String share_text, String url, String img, boolean isTransperant) {
        // Same static write as the overload above; it also carries share text and image, but not
        // the share flag, so no share button appears.
        WebViewActivity.isTransperant = isTransperant;
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("share_text", share_text);
        intent.putExtra("url", url);
        intent.putExtra("img", img);
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusHeight(Activity activity) {
        // Uses the top of the window's visible frame first. It is zero before the window is laid
        // out or when there is no status bar in the frame.
        int statusHeight = 0;
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusHeight = frame.top;
        if (0 == statusHeight) {
            Class<?> dimenClass;
            try {
                // Fallback: reads the status_bar_height resource id from the platform's internal
                // dimension class by reflection and turns that id into pixels.
                dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimens = dimenClass.newInstance();
                int dimenId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimens).toString());
                statusHeight = activity.getResources().getDimensionPixelSize(dimenId);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        // Every reflection failure is printed and swallowed, so the caller gets 0, never an
        // exception.
        return statusHeight;
    }

    private void goToMap(String params, boolean isGaode) {
        // Empty JSON means no navigation.
        if (TextUtils.isEmpty(params)) {
            return;
        }

        PointInfoBean bean = new Gson().fromJson(params, PointInfoBean.class);
        if (bean == null) {
            return;
        }

        // The map choice travels as a trip-mode string inside the bean that AMapUtil receives.
        String tripMode = isGaode ? "gaode" : "google";
        // With both departure latitude and longitude, a route from departure to arrival is built.
        // If either is empty, only the arrival point is used as a single destination.
        if (!TextUtils.isEmpty(bean.depart_lat) && !TextUtils.isEmpty(bean.depart_lng)) {
            AMapUtil.startNavigation(WebViewActivity.this, new RouteDetailBean.RouteDaliyInfoBean(bean.depart_lat, bean.depart_lng
                    , bean.depart_name, bean.arrive_lat, bean.arrive_lng, bean.arrive_name, tripMode));
        } else {
            AMapUtil.startNavigation(WebViewActivity.this, new PointBean.PointItemBean(new PointBean.PointDetailBean
                    (bean.arrive_lat, bean.arrive_lng, bean.arrive_name, tripMode)));
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_webview;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish. It posts CatActivityEvent only when the URL this screen was
        // opened with equals the one stored under key_cat_url.
        String cloudCat = intent.getStringExtra("url");
        if (cloudCat != null) {
            if (cloudCat.equals(PreferencesUtils.getString("key_cat_url"))) {
                EventBus.getDefault().post(new EventBusModel.CatActivityEvent());
            }
        }
    }

    @Override
    protected void getViews() {
        navigationBar = (CommonNavigationBar) findViewById(R.id.common_navigation_bar);
        // Reads the static flag written by the launching enter call.
        if (isTransperant){
            navigationBar.setVisibility(View.GONE);
        } else {
            navigationBar.setVisibility(View.VISIBLE);
        }
        webview = (WebView) findViewById(R.id.webview);
        errorView = findViewById(R.id.error_layout);
        reloadButton = findViewById(R.id.reload_button);
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case ALIPAY_PAY_RESULT:
                @SuppressWarnings("unchecked")
                PayResultBean payResult = new PayResultBean((Map<String, String>) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    payResult(true);
                } else {
                    payResult(false);
                }
                break;
        }
    }

    @Override
    protected void initActivity() {
        // Registration is guarded because payByWeixin also registers; EventBus rejects a second
        // registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ViewBgUtils.setSelectorBg(reloadButton, android.R.attr.state_pressed, 0, new int[]{getResources().getColor(R.color.z1), getResources().getColor(R.color.z1_60)}, AndroidPlatformUtil.dpToPx(8));

        intent = getIntent();
        // Without an intent, nothing else is set up: no listeners, no clients and no page load.
        if (null == intent) {
            return;
        }
        index = intent.getIntExtra("index", -1);
        mTitle = intent.getStringExtra("title");
        // On a fresh instance desc is still null, so it takes share_text; later initShareInfo
        // calls can replace it.
        desc = desc == null ? intent.getStringExtra("share_text") : desc;
        url = intent.getStringExtra("url");
        shareIcon = intent.getStringExtra("img");
        if (TextUtils.isEmpty(url)) {
            // Default site address, so url is never empty after this point.
            url = "http://m.travel-app.example";
        }
        String share = intent.getStringExtra("share");
        fromHome = intent.getBooleanExtra("fromHome", false);
        fromDesigner = intent.getBooleanExtra("fromDesigner", false);
        homeStyle = intent.getBooleanExtra("homeStyle", false);
        shareByMiniProgram = intent.getBooleanExtra("shareByMiniProgram", false);
        boolean customerCenter = intent.getBooleanExtra("isCustomerCenter", false);
        if (!shareByMiniProgram && !fromHome) {
            if (!url.startsWith("http") && !url.startsWith("file")) {
                url = "http://" + url;
            }
        }
        if ("1".equals(share)) {
            // The listener reads url, mTitle, desc and shareIcon at click time, so values changed
            // by initShareInfo are the ones that get shared.
            navigationBar.setRightIconAndClickListener(R.drawable.nav_share_b1_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fromHome || shareByMiniProgram) {
                        String miniProgramUrl = WebViewActivity.this.url;
                        boolean fromApplyDesigner = getIntent().getBooleanExtra("fromApplyDesigner", false);
                        // Takes the text after "xcx_path" plus one more character (the '=') and
                        // URL-decodes it. For example "...?xcx_path=%2Fpages%2Fa" gives
                        // "/pages/a". If decoding throws, the whole url is kept.
                        if (WebViewActivity.this.url.contains("xcx_path")) {
                            try {
                                int start = WebViewActivity.this.url.indexOf("xcx_path") + "xcx_path".length() + 1;
                                miniProgramUrl = URLDecoder.decode(WebViewActivity.this.url.substring(start), "UTF-8");
                            } catch (Exception e) {
                                e.printStackTrace(System.err);
                            }
                        }
                        // A path that does not start with http, such as the decoded "/pages/a", is
                        // shared with desc as its title through the shorter overload. An http
                        // result goes through the overload that takes both title and desc.
                        if (fromApplyDesigner || TextUtils.isEmpty(miniProgramUrl) || !miniProgramUrl.startsWith("http")) {
                            mTitle = desc;
                            ShareActivity.enter(WebViewActivity.this, mTitle, miniProgramUrl, shareIcon);
                        } else {
                            ShareActivity.enter(WebViewActivity.this, mTitle, desc, miniProgramUrl, shareIcon);
                        }
                    } else {
                        String miniProgramUrl = url;
                        if (null != url && !url.startsWith("http")) {
                            if (url.contains("webUrl=")) {
                                int start = url.indexOf("webUrl=") + "webUrl=".length();
                                miniProgramUrl = url.length() > start ? url.substring(start) : url;
                            }
                        }
                        ShareActivity.enter(WebViewActivity.this, mTitle, desc, miniProgramUrl, shareIcon);
                    }
                }
            });
        }
        if (fromHome || homeStyle) {
            // Lets the page draw under the system bars. The bar becomes fully transparent with its
            // own icons and floats 16 dp from the top, while the WebView loses its top margin and
            // fills the screen behind it.
            setFitsSystemWindows(false);
            articleId = intent.getStringExtra("articleId");
            eventInfo = new StatisticsBean();
            navigationBar.setBackgroundAlpha(0);
            navigationBar.setBackIconResource(R.drawable.recommend_detail_back_icon_drawable);
            navigationBar.setRightIconResource(R.drawable.recommend_detail_share_icon_drawable);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) navigationBar.getLayoutParams();
            layoutParams.topMargin = AndroidPlatformUtil.dpToPx(16);
            navigationBar.setLayoutParams(layoutParams);
            FrameLayout.LayoutParams webLayoutParams = (FrameLayout.LayoutParams) webview.getLayoutParams();
            webLayoutParams.topMargin = 0;
            webview.setLayoutParams(webLayoutParams);
        } else if (!customerCenter) {
            // Plain screens show a loading title until onPageFinished or onReceivedTitle replaces
            // it.
            navigationBar.setTitle("加载中");
            if ("1".equals(share)) {
                navigationBar.setRightIconResource(R.drawable.nav_share_b1_icon);
            }
        }

        if (customerCenter) {
            initCustomerCenterView();
            navigationBar.setRightTextColor(ContextCompat.getColor(this, R.color.b1)).setRightTextAndClickListener("提意见", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens another instance of this screen on the questionnaire URL kept in
                    // preferences.
                    enter(context, "给途悦提意见", PreferencesUtils.getString("key_questionnaire_url"));
                }
            });
        }

        if (!TextUtils.isEmpty(url)) {
            LogUtil.i(LogUtil.out, "url==" + url);
            // oldUrl is set in the same step as the first load, before any navigation can call
            // bindJsObject and compare against its host.
            loadUrl(oldUrl = url);
        }

        // Set after the first load has been requested; it supplies the page title and the file
        // chooser.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The bar takes the page title only on plain screens that were given no title.
                // mTitle is filled in either way so sharing has a title.
                if (!fromHome && !homeStyle) {
                    if (TextUtils.isEmpty(mTitle)) {
                        navigationBar.setTitle(title);
                    }
                }
                if (TextUtils.isEmpty(mTitle)) {
                    mTitle = title;
                }
            }

            @TargetApi(21)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true obliges the app to answer filePathCallback once;
                // onActivityResultAboveL does that, with null when the user cancels.
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                return true;
            }

            // Older WebView versions call these openFileChooser methods instead of
            // onShowFileChooser, which exists from API 21.
            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {

                uploadMessage = valueCallback;
                openImageChooserActivity();
            }
        });

        navigationBar.setBackIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit rule as onBackPressed, but this button does not step back through web
                // history.
                if (index > 0) {
                    TabMainActivity.enter(context, index);
                } else {
                    finish();
                }
            }
        });

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the error flag so the next onPageFinished can hide the error view. The
                // interface is rebound for the current URL before reload because interface changes
                // apply on the next load.
                hasError = false;
                if (!fromHome && !homeStyle) {
                    navigationBar.setTitle("加载中");
                }
                bindJsObject(webview.getUrl());
                webview.reload();
            }
        });

        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = webview.getHitTestResult();
                int type = result.getType();
                // For an image hit, getExtra returns the image source, either an http URL or a
                // data string that doSavePicture can decode.
                if (type == WebView.HitTestResult.IMAGE_TYPE && !TextUtils.isEmpty(result.getExtra())) {
                    savePicture(result.getExtra());
                }
                // Returning false leaves the long press to the default handling as well.
                return false;
            }
        });
    }

    private void initCustomerCenterView() {
        final View customerCenterBottomView = View.inflate(this, R.layout.footer_customer_center_layout, null);
        View chatLayout = customerCenterBottomView.findViewById(R.id.chat_layout);
        View telLayout = customerCenterBottomView.findViewById(R.id.phone_layout);
        FrameLayout rootLayout = (FrameLayout) findViewById(R.id.root_layout);
        // The footer is a 60 dp bar at the bottom with 21 dp side margins and an 18 dp bottom
        // margin, drawn with a 27 dp rounded shadow.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(60));
        layoutParams.gravity = Gravity.BOTTOM;
        int padding = AndroidPlatformUtil.dpToPx(21);
        layoutParams.topMargin = AndroidPlatformUtil.dpToPx(36);
        layoutParams.leftMargin = padding;
        layoutParams.rightMargin = padding;
        layoutParams.bottomMargin = AndroidPlatformUtil.dpToPx(18);
        rootLayout.addView(customerCenterBottomView, layoutParams);
        int shadowOffset = AndroidPlatformUtil.dpToPx(3);
        ShadowDrawable.setShadowDrawable(customerCenterBottomView, ContextCompat.getColor(this, R.color.z1), AndroidPlatformUtil.dpToPx(27), ContextCompat.getColor(this, R.color.z1_40), shadowOffset, 0, shadowOffset);
        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMManager.contactCustomerService(context);
            }
        });
        telLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = "";
                Date date = new Date();
                int hour = date.getHours();
                // Hours 9 to 21 inclusive use the daytime number, so 21:40 still counts as daytime
                // and 22:00 does not. Each number falls back to a string resource when its
                // preference is empty.
                if (hour >= 9 && hour <= 21) {
                    phoneNumber = PreferencesUtils.getString("key_contact_service_number");
                    if (TextUtils.isEmpty(phoneNumber)) {
                        phoneNumber = getString(R.string.contact_service_number);
                    }
                } else {
                    phoneNumber = PreferencesUtils.getString("key_contact_service_phone");
                    if (TextUtils.isEmpty(phoneNumber)) {
                        phoneNumber = getString(R.string.contact_service_phone);
                    }
                }
                final CallDialog dialog = new CallDialog(context);
                dialog.setInfo("是否拨打客服电话", phoneNumber);
                dialog.show();
            }
        });
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void loadUrl(String url) {
        try {
            WebSettings webSettings = webview.getSettings();

            // Lets an https page load http resources on Lollipop and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            webSettings.setJavaScriptEnabled(true);
            // When offline, only cached copies are used, so previously visited pages can still
            // show.
            if (NetWorkUtils.isNetworkAvailable(this)) {
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
            }

            // Cookies are replaced before the first request so the page loads with the current
            // login state.
            setCookie(url);

            webSettings.setAllowFileAccess(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setLoadsImagesAutomatically(true);
            // Together with the wide viewport, a scale of 1 makes the page start at the smallest
            // zoom, so it fits the screen width.
            webview.setInitialScale(1);

            // Attached here for every load; later navigation through the WebViewClient lets
            // bindJsObject add or remove it by host.
            webview.addJavascriptInterface(new JsObject(), "ZNMAndroidAgent");
            webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            // The client is set only for URLs outside OPEN_APP_PATH; without it the WebView uses
            // its default navigation handling.
            if (!url.startsWith(OPEN_APP_PATH)) {
                webview.setWebViewClient(new WebViewClient() {
                    /**
                     * 记录以 http 开头的跳转地址，不拦截网页加载；其它站点的页面不带原生接口
                     */
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        LogUtil.i(" url==" + url);
                        // Only http(s) targets are recorded. onBackPressed uses a non-empty list
                        // as the signal that the user has moved within the web content.
                        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                            historyList.add(url);
                        }
                        bindJsObject(url);
                        // Returning false lets the WebView load the URL itself; the interface has
                        // already been bound or removed for the new host.
                        return false;
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode,
                                                String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        // The flag makes onPageFinished keep the failure state instead of
                        // restoring the title and hiding the error view.
                        hasError = true;
                        if (!fromHome && !homeStyle) {
                            navigationBar.setTitle("加载失败");
                        }
                        errorView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                    }

                    /**
                     * Notify the host application that a page has finished loading.
                     * This method is called only for main frame. When onPageFinished() is
                     * called, the rendering picture may not be updated yet. To get the
                     * notification for the new Picture, use
                     * {@link WebView.PictureListener#onNewPicture}
                     *
                     * @param view the WebView that is initiating the callback.
                     * @param url  the url of the page.
                     */
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // After a successful load, the title passed in takes priority over the
                        // page's own title, and the error view is hidden.
                        if (!hasError && !fromHome && !homeStyle) {
                            if (!TextUtils.isEmpty(mTitle)) {
                                navigationBar.setTitle(mTitle);
                            } else {
                                navigationBar.setTitle(view.getTitle());
                            }
                            errorView.setVisibility(View.GONE);
                        }

                        if (TextUtils.isEmpty(mTitle)) {
                            mTitle = view.getTitle();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // Defines window.talnonoAPPVersion as the app version name at the
                            // start of each page load; evaluateJavascript needs KitKat or later.
                            view.evaluateJavascript("window.talnonoAPPVersion = '" + AndroidPlatformUtil.getAppVersionName(WebViewActivity.this) + "';", null);
                        }
                    }

                    @Override
                    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                        // Any certificate error cancels the load, and onReceivedError is not
                        // called for it.
                        sslErrorHandler.cancel();
                    }
                });
            }
            webview.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The native interface goes to the next page (a link, back, a reload) only when it is on the
     * host of the page this screen opened; a page of another site gets none.
     */
    private void bindJsObject(String nextUrl) {
        String host = oldUrl == null ? null : Uri.parse(oldUrl).getHost();
        if (nextUrl != null && TextUtils.equals(Uri.parse(nextUrl).getHost(), host)) {
            webview.addJavascriptInterface(new JsObject(), "ZNMAndroidAgent");
        } else {
            webview.removeJavascriptInterface("ZNMAndroidAgent");
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // A cancelled pick or a missing intent gives null, which still answers the page's
            // pending request.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            // The array callback takes priority; the single-Uri callback is used only when the
            // newer one was never set.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multiple selection comes as ClipData; each item's Uri fills one slot, so three
                // picked images give an array of three.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A data string, when present, replaces any ClipData result with a single Uri.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Clearing the callback after the answer lets the next file request start fresh.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // Only images are offered, whatever accept type the page asked for.
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    private void setCookie(String url) {
        UserManager.getInstance(this);
        // Logged in: every WebView cookie is cleared, then the cookies the app's own HTTP layer
        // holds for the server address are copied in. Logged out: cookies are only cleared.
        if (AppInstances.getUserManager(ZnmApplication.getInstance()).isLogin()) {
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            Map<String, CookieAdapter> cookieAdapterMap = com.zenderix.fdtlib.protocol.CookieManager.getInstance().getCookie(URI.create(ServerConfig.getServerAddress()));
            if (!ListUtils.isEmpty(cookieAdapterMap)) {
                for (Map.Entry<String, CookieAdapter> entry : cookieAdapterMap.entrySet()) {
                    String cookieString;
                    // For a cookie "sid" with value "abc" and a url on one of the two site
                    // domains, the result is "sid=abc;domain=.<that domain>;path=/". On other URLs
                    // the cookie keeps the domain it already had.
                    cookieString = String.format(entry.getKey() + "=%s", entry.getValue().getValue());
                    if (url.contains("travel-app.example")) {
                        entry.getValue().setDomain(".travel-app.example");
                    } else if (url.contains("trip-platform.example")) {
                        entry.getValue().setDomain(".trip-platform.example");
                    }
                    cookieString += String.format(";domain=%s", entry.getValue().getDomain());
                    cookieString += String.format(";path=%s", "/");
                    cookieManager.setCookie(url, cookieString);
                }
            }
            CookieSyncManager.getInstance().sync();

        } else {
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public String getAnalyticsName() {
        // An empty analysisStr falls back to the class name.
        if (TextUtils.isEmpty(analysisStr)) {
            return getClass().getName();
        } else {
            return analysisStr;
        }
    }

    /**
     * webview与原生回调
     */
    public class JsObject {
        private final String SHARE_TYPE_NORMAL = "1";//普通的分享
        private final String SHARE_TYPE_WECHAT_MOMENT = "2";//分享照片到微信朋友圈

        public JsObject() {
            appVersion = AndroidPlatformUtil.getAppVersionName(WebViewActivity.this);
        }

        public String appVersion;

        /**
         * 跳转到提交需求页面
         */
        @JavascriptInterface
        public void gotoMade() {
            SubmitRequirementActivity.enter(WebViewActivity.this, 7);
        }

        /**
         * 跳转到评价列表页面
         */
        @JavascriptInterface
        public void gotoRecommendAppraise() {
            startActivity(new Intent(WebViewActivity.this, HomeCommentListActivity.class));
        }

        /**
         * 跳转到客户中心页面
         */
        @JavascriptInterface
        public void gotoUpdateInformation() {
            startActivity(new Intent(WebViewActivity.this, CustomerCenterActivity.class));
        }

        @JavascriptInterface
        public void gotoUserGuide() {
            EventBus.getDefault().post(new EventBusModel.ShownGuideDialogEvent());
            finish();
        }

        /**
         * 邀请设计师，进入提交需求页面
         */
        @JavascriptInterface
        public void gotoInvite(String params) {
            // A null bean from BaseBean.fromJson means no screen is opened.
            IdBean bean = (IdBean) BaseBean.fromJson(params, IdBean.class);
            if (bean != null) {
                SubmitRequirementActivity.enter(WebViewActivity.this, new DesignerHomeBean.DesignerHomeItemBean(bean.service_type), null, bean.id);
            }
        }

        /**
         * 关闭当前H5页面
         */
        @JavascriptInterface
        public void closePage() {
            // The refresh event is posted before the page closes so listeners can update their
            // reservation state.
            EventBus.getDefault().post(new EventBusModel.RefreshReserveTableStatusEvent());
            finish();
        }

        /**
         * 需求确认后检查需求状态
         */
        @JavascriptInterface
        public void demandConfirmed(String params) {
            LogUtil.i("params====" + params);
            // The refresh event is posted even when params is empty or carries no order id; the
            // status check runs only when an order id is present.
            EventBus.getDefault().post(new EventBusModel.RefreshReserveTableStatusEvent());
            if (TextUtils.isEmpty(params)) {
                return;
            }
            GoodsRequirementBean bean = new Gson().fromJson(params, GoodsRequirementBean.class);
            if (bean == null || TextUtils.isEmpty(bean.order_id)) {
                return;
            }
            new RequirementPresenter(WebViewActivity.this).checkRequirementStatus(bean.order_id);
        }


        /**
         * 保存图片
         */
        @JavascriptInterface
        public void downloadFile(String params) {
            if (TextUtils.isEmpty(params)) {
                return;
            }
            FileInfoBean bean = new Gson().fromJson(params, FileInfoBean.class);
            if (bean == null) {
                return;
            }

            // A downloaded bitmap is saved to the gallery under the name "my_certification"; a
            // failure only shows a toast, posted to the UI thread.
            NetworkImageView.downloadImage(bean.url, new NetworkImageView.DownloadListener() {
                @Override
                public void downloadFailure(Throwable t) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(context, "下载失败");
                        }
                    });

                }

                @Override
                public void downloadFinish(Bitmap bitmap) {
                    FileUtil.saveImageToGallery(context, bitmap, "my_certification");
                }
            });
        }

        /**
         * 跳转到设计师详情
         */
        @JavascriptInterface
        public void gotoDesigner(String params) {
            IdBean bean = (IdBean) BaseBean.fromJson(params, IdBean.class);
            if (bean != null) {
                DesignerDetailActivity.Companion.enter(WebViewActivity.this, bean.id);
            }
        }


        /**
         * 跳转至导航(google地图)
         */
        @JavascriptInterface
        public void gotoGMap(String params) {
            goToMap(params, false);
        }

        /**
         * 跳转至导航(高德地图)
         */
        @JavascriptInterface
        public void gotoAMap(String params) {
            goToMap(params, true);
        }

        /**
         * 跳转到添加常用旅客页面
         */
        @JavascriptInterface
        public void gotoTravel() {
            startActivity(new Intent(WebViewActivity.this, CommonPassengerActivity.class));
        }

        /**
         * 调起分享
         */
        @JavascriptInterface
        public void evokeShare(String params) {
            if (TextUtils.isEmpty(params)) {
                return;
            }

            // Title, description, link and image come straight from the page; a null bean opens
            // nothing.
            ShareBean bean = new GsonBuilder().create().fromJson(params, ShareBean.class);
            if (bean == null) {
                return;
            }

            ShareActivity.enter(WebViewActivity.this, 0, bean.title, bean.desc, bean.link, bean.image);
        }

        /**
         * 唤起小程序
         */
        @JavascriptInterface
        public void evokeXcx(String params) {
            if (TextUtils.isEmpty(params)) {
                return;
            }

            MiniProgramBean bean = new GsonBuilder().create().fromJson(params, MiniProgramBean.class);
            if (bean == null) {
                return;
            }

            // Type "1" shares a mini-program page with an optional picture, type "2" sends a
            // picture to WeChat Moments, and any other type opens MiniProgramShareActivity.
            if ("1".equals(bean.type)) {
                String socialImage = null;
                if (!TextUtils.isEmpty(bean.socialImage)) {
                    // socialImage is treated as "header,payload", and only the text after the
                    // first comma is Base64-decoded. Without a comma, indexOf returns -1 and the
                    // whole string is decoded.
                    int beginIndex = bean.socialImage.indexOf(",");
                    String jpegImage = bean.socialImage.substring(beginIndex + 1);
                    try {
                        byte[] byteArray = Base64.decode(jpegImage, Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            // The decoded picture is written to a file and passed on as a path.
                            // After a decode failure socialImage stays null and the share goes
                            // ahead without it.
                            socialImage = BitmapUtils.saveBitmap(bitmap);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace(System.out);
                    }
                }
                ShareActivity.enterFromWeb(WebViewActivity.this, bean.title, bean.path, bean.image, socialImage);
            } else if ("2".equals(bean.type)) {
                Bitmap bitmap = null;
                if (!TextUtils.isEmpty(bean.socialImage)) {
                    int beginIndex = bean.socialImage.indexOf(",");
                    String jpegImage = bean.socialImage.substring(beginIndex + 1);
                    try {
                        byte[] byteArray = Base64.decode(jpegImage, Base64.DEFAULT);
                        bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    } catch (Exception exception) {
                        exception.printStackTrace(System.out);
                    }
                }
                // Only a decoded, unrecycled bitmap is shared; anything else shows the
                // invalid-image toast.
                if (bitmap != null && !bitmap.isRecycled()) {
                    shareImageToMoment(bitmap);
                } else {
                    ToastUtil.show(context, "图片无效，无法分享");
                }
            } else {
                MiniProgramShareActivity.Companion.enter(WebViewActivity.this,bean.xcxId, bean.path, bean.title, bean.image);
            }
        }

        /**
         * 获取公共头部页面信息
         */
        @JavascriptInterface
        public void initShareInfo(String params) {
            if (TextUtils.isEmpty(params)) {
                return;
            }

            ShareBean bean = new GsonBuilder().create().fromJson(params, ShareBean.class);
            if (bean == null) {
                return;
            }

            mTitle = bean.title;
            desc = bean.desc;
            // Replaces the share state that the share button reads: a non-empty path wins over
            // link. The loaded page does not change.
            url = TextUtils.isEmpty(bean.path) ? bean.link : bean.path;
            shareIcon = bean.image;
        }

        /**
         * 打开推送
         */
        @JavascriptInterface
        public void openPush() {
            // Settings open only when notifications are off; otherwise a toast says they are
            // already on.
            if (!AndroidPlatformUtil.notificationIsEnabled(context)) {//如果推送没有打开才会打开设置界面
                AndroidPlatformUtil.setNotification(context);
            } else {
                ToastUtil.show(context, "推送开关已打开~");
            }
        }


        /**
         * 登录后重新加载页面
         */
        @JavascriptInterface
        public void znmVipLogin(Map<String, String> params) {
            LoginActivity.enter(WebViewActivity.this, new UserManager.OnLoginExListener() {
                @Override
                public void onLogin(Context context) {
                    // After login the page reloads through loadUrl so the new cookies are sent.
                    // Level ids "1" and "2" also post UpdateVipInfo(true).
                    loadUrl(url);
                    if (UserManager.localUserInfo != null) {
                        if ("1".equals(UserManager.localUserInfo.lv_id) || "2".equals(UserManager.localUserInfo.lv_id)) {
                            EventBus.getDefault().post(new EventBusModel.UpdateVipInfo(true));
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void znmVipPay(String json) {
            if (json == null) {
                return;
            }
            PayTypeBean bean = (PayTypeBean) BaseBean.fromJson(json, PayTypeBean.class);
            // A missing or empty pay type stops here; types other than "wx" and "ali" build the
            // parameters but start no payment.
            if (bean == null || TextUtils.isEmpty(bean.type)) {
                return;
            }

            Map<String, String> params = new HashMap<>();
            params.put("user_id", AppInstances.getUserManager(WebViewActivity.this).getUserId());
            // Fixed request values for the charge endpoint; the two channel branches differ only
            // in pay_channel and the payment SDK used.
            params.put("lv_id", "2");
            params.put("keep", "1");
            if ("wx".equals(bean.type)) {
                params.put("pay_channel", "wx");
                payByWeixin(params);
            } else if ("ali".equals(bean.type)) {
                params.put("pay_channel", "alipay");
                payByAlipay(params);
            }
        }

        @JavascriptInterface
        public void shareZnmXcxSpokesperson(Map<Object, Object> args) {
            // A logged-in user shares straight away with their nick name. Otherwise login comes
            // first, and the greeting name is the real name, then the nickname, then an empty
            // string.
            if (AppInstances.getUserManager(ZnmApplication.getInstance()).isLogin()) {
                MiniProgramShareActivity.Companion.enter(WebViewActivity.this, MiniProgramShareActivity.Companion.getSHARE_TYPE_TRAVEL_FUND(), AppInstances.getUserManager(WebViewActivity.this).getNickName()
                                + "送了你一个旅行红包，拆开看看TA的诚意", "https://img1.travel-app.example/user/lv/tripfundhongbao.png");
            } else {
                LoginActivity.enter(WebViewActivity.this, new UserManager.OnLoginExListener() {
                    @Override
                    public void onLogin(Context context) {
                        String nickName = "";
                        LoginRegBean.UserInfoBean user = UserManager.localUserInfo;
                        if (user != null) {
                            String realName = !TextUtils.isEmpty(user.realname)? user.realname : "";
                            if (TextUtils.isEmpty(realName)) {
                                nickName = !TextUtils.isEmpty(user.nickname) ? user.nickname : "";
                            } else {
                                nickName = realName;
                            }
                        }
                        MiniProgramShareActivity.Companion.enter(WebViewActivity.this, MiniProgramShareActivity.Companion.getSHARE_TYPE_TRAVEL_FUND(), nickName
                                + "送了你一个旅行红包，拆开看看TA的诚意", "https://img1.travel-app.example/user/lv/tripfundhongbao.png");
                    }
                });
            }
        }

        /**
         * 显示地图导航菜单
         */
        @JavascriptInterface
        public void showMapMenu(String params) {
            // Latitude and longitude arrive as strings and are converted with ConvertUtils before
            // the navigator opens for that single destination.
            DestinationInfoBean bean = (DestinationInfoBean) BaseBean.fromJson(params, DestinationInfoBean.class);
            if (bean == null) {
                return;
            }
            com.talnono.znm.map.bean.PointInfoBean pointInfo = new com.talnono.znm.map.bean.PointInfoBean();
            pointInfo.latitude = ConvertUtils.stringToDouble(bean.latitude);
            pointInfo.longitude = ConvertUtils.stringToDouble(bean.longitude);
            pointInfo.pointName = bean.name;
            pointInfo.pointAddress = bean.address;
            MapUtil.startNavigator(context, null, pointInfo, 2);

        }

        /**
         * 跳转到绑定手机号页面
         */
        @JavascriptInterface
        public void gotoBindPhone() {
            BindAccountDetailActivity.enter(WebViewActivity.this, 1, false, false);
        }

        /**
         * 跳转到城市定制
         */
        @JavascriptInterface
        public void gotoCityMade(String json) {
            // Empty JSON opens the generic requirement form.
            if (TextUtils.isEmpty(json)) {
                SubmitRequirementActivity.enter(WebViewActivity.this, 7);
            } else {
                try {
                    CityBean bean = (CityBean) BaseBean.fromJson(json, CityBean.class);
                    if (bean != null) {
                        // places is itself a JSON array string inside the outer JSON. For example
                        // "[{\"place_id\":12,\"place_name_cn\":\"X\"}]" becomes one destination
                        // with id "12".
                        List<CityItemBean> cityList = new GsonBuilder().create().fromJson(bean.places, new TypeToken<List<CityItemBean>>() {
                        }.getType());
                        if (ListUtils.isEmpty(cityList)) {
                            SubmitRequirementActivity.enter(WebViewActivity.this, 7);
                        } else {
                            DestinationBean destinationBean = new DestinationBean();
                            destinationBean.data = new ArrayList<>();
                            for (CityItemBean cityItem : cityList) {
                                DestinationBean.DestinationItemBean destinationItemBean = new DestinationBean.DestinationItemBean(cityItem.place_id + "", cityItem.place_name_cn);
                                destinationBean.data.add(destinationItemBean);
                            }
                            // route_info is another nested JSON string; when present, its designer
                            // id and route data go into the destination bean.
                            if (!TextUtils.isEmpty(bean.route_info)) {
                                HomeDataBean.RouteInfoBean routeInfoBean = (HomeDataBean.RouteInfoBean) BaseBean.fromJson(bean.route_info, HomeDataBean.RouteInfoBean.class);
                                destinationBean.designer_id = routeInfoBean.designer_id;
                                destinationBean.routeInfoBean = routeInfoBean;
                            }
                            SubmitRequirementActivity.enter(WebViewActivity.this, 0, destinationBean, false);
                        }
                    } else {
                        SubmitRequirementActivity.enter(WebViewActivity.this, 7);
                    }
                } catch (Exception e) {
                    e.printStackTrace(System.out);
                }
            }
        }

        /**
         * 跳转到行程详情
         */
        @JavascriptInterface
        public void gotoRoute(String json) {
            IdBean idBean = (IdBean) BaseBean.fromJson(json, IdBean.class);
            if (idBean != null) {
                // A web-enabled route opens in a new instance of this screen with the transparency
                // flag cleared; otherwise the native route detail opens by hash.
                if (idBean.web_enable) {
                    WebViewActivity.enter(WebViewActivity.this, idBean.route_name, idBean.route_desc, idBean.route_url, idBean.route_icon, false);
                } else {
                    RouteDetailActivity.enter(WebViewActivity.this, idBean.hash);
                }
            }
        }
    }

    /**
     * Both fields hold JSON text that gotoCityMade parses a second time.
     */
    public static class CityBean extends BaseBean {
        public String places;
        public String route_info;
    }

    public static class CityItemBean extends BaseDataBean {
        public int place_id;
        public String place_name_cn;
    }

    /**
     * type chooses the branch in evokeXcx, and socialImage carries a comma-separated encoded
     * picture.
     */
    public static class MiniProgramBean extends BaseDataBean {
        public String title;
        public String image;
        public String path;
        public String type;
        public String socialImage;
        public String xcxId;
    }


    /**
     * Used by evokeShare and initShareInfo; initShareInfo prefers path over link as the shared
     * address.
     */
    public static class ShareBean extends BaseDataBean {
        public String title;
        public String desc;
        public String link;
        public String image;
        public String path;
        public String xcxId;
    }

    /**
     * Filled from page JSON for goToMap; the depart_* fields are optional and decide whether a
     * route or a single point is opened.
     */
    public static class PointInfoBean extends BaseDataBean {
        public String traffic_mode;
        public String coordinate;
        public String depart_name;
        public String depart_lng;
        public String depart_lat;
        public String arrive_name;
        public String arrive_lng;
        public String arrive_lat;
    }

    /**
     * One bean shared by gotoInvite, gotoDesigner and gotoRoute; each reads only its own fields.
     */
    public class IdBean extends BaseBean {
        public String id;
        public String hash;
        public String route_url;
        public String route_icon;
        public String route_name;
        public String route_desc;
        public boolean web_enable;
        public String service_type;
    }

    public static class GoodsRequirementBean extends BaseDataBean {
        public String order_id;
    }

    public static class DestinationInfoBean extends BaseDataBean {
        public String longitude;
        public String latitude;
        public String name;
        public String address;
    }

    public class FileInfoBean extends BaseBean {
        public String url;
    }

    public class PayTypeBean extends BaseBean {
        public String type;
    }

    /**
     * 分享图片到朋友圈
     */
    public void shareImageToMoment(Bitmap bitmap) {
        // Registers the WeChat API, wraps the bitmap bytes as an image message and sends it to the
        // timeline scene; the current time in milliseconds is used as the request's transaction
        // id.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        WXImageObject imgObj = new WXImageObject();//创建多媒体对象
        imgObj.imageData = ACache.Utils.Bitmap2Bytes(bitmap);//将bitmap转换成字节赋给多媒体对象
        final WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;//将多媒体对象添加至微信消息
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());//定义transaction
        req.message = msg;//上面创建的微信消息
        req.scene = SendMessageToWX.Req.WXSceneTimeline;//选择发送到朋友圈
        api.sendReq(req);
    }

    @Override
    protected void onDestroy() {
        // The static analytics name is cleared so the next instance does not report it.
        analysisStr = null;
        if (fromHome) {
            // Screens opened from home start the statistics service; onStop has already saved the
            // viewing data under key_article_statistics by this point.
            ServiceManager.startStatisticsService(this);
        }
        super.onDestroy();
        // Unregisters after super.onDestroy, so WeChat pay results stop reaching this instance.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the start of each visible period for the duration added in onStop.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (fromHome) {
            if (viewEventInfo == null) {
                viewEventInfo = new StatisticsBean.ArticleViewBean();
                viewEventInfo.article_id = articleId;
            }
            // Adds whole seconds using integer division: 95,500 ms visible adds 95. The bean is
            // reused, so its duration grows across repeated stops.
            viewEventInfo.duration += (System.currentTimeMillis() - startTime) / 1000;
            eventInfo.addViewEvent(viewEventInfo);
            PreferencesUtils.putString("key_article_statistics", eventInfo.toJson());
        }
    }

    public void onEvent(EventBusModel.WxPayResult event) {
        // A result code of 0 counts as success; any other code shows the failure toast.
        payResult(event.result == 0);
    }
    /**
     * Grows only in shouldOverrideUrlLoading and is never cleared. A non-empty list lets back step
     * through web history.
     */
    private List<String> historyList = new ArrayList<>();
    @Override
    public void onBackPressed() {
        if (!historyList.isEmpty() && webview.canGoBack()) {
            WebBackForwardList history = webview.copyBackForwardList();
            // The entry before the current one is valid because canGoBack returned true. The
            // interface is bound for that entry's host before goBack, because binding takes effect
            // on the next load.
            bindJsObject(history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl());
            webview.goBack();
        } else {
            super.onBackPressed();
            // After the activity closes, a positive index reopens that tab. A notification launch
            // marked with pushFlag reopens the main screen instead.
            if (intent != null) {
                int index = this.index;
                if (index > 0) {
                    TabMainActivity.enter(context, index);
                } else {
                    boolean pushFlag = intent.getBooleanExtra("pushFlag", false);
                    if (pushFlag) {
                        startActivity(new Intent(this, TabMainActivity.class));
                    }
                }
            }

        }
    }

    public void onEvent(EventBusModel.RefreshCatViewEvent event) {
        if (!TextUtils.isEmpty(oldUrl)) {
            // Reloads only when the original URL contains "cloudCat", rebinding the interface for
            // it first.
            if (oldUrl.contains("cloudCat")) {
                bindJsObject(oldUrl);
                webview.loadUrl(oldUrl);
            }
        }
    }

    private void payByWeixin(Map<String, String> params) {
        // Registration lets onEvent(WxPayResult) receive the result that WeChat reports back to
        // the app.
        if (!EventBus.getDefault().isRegistered(this)) {//判断是否已注册为观察者
            EventBus.getDefault().register(this);
        }
        wxApi = WXAPIFactory.createWXAPI(this, null);
        new ZnmHttpQuery<>(this, OrderWxpayBean.class, new BaseHttpQuery.OnQueryFinishListener<OrderWxpayBean>() {
            @Override
            public void onFinish(OrderWxpayBean obj) {
                ProgressDialog.hideMe();
                // Server code 1 with data means a prepay order was created. Its fields go into
                // PayReq, and the API is registered with the app id returned by the server.
                if (obj.data != null) {
                    if (obj.code == 1) {
                        PayReq req = new PayReq();
                        req.appId = obj.data.appid;
                        req.nonceStr = obj.data.noncestr;
                        req.packageValue = obj.data.packageName;
                        req.partnerId = obj.data.partnerid;
                        req.prepayId = obj.data.prepayid;
                        req.sign = obj.data.sign;
                        req.timeStamp = obj.data.timestamp;
                        req.extData = obj.data.out_trade_no;
                        wxApi.registerApp(obj.data.appid);
                        ZnmApplication.isAppPay = false;
                        // sendReq returning false is shown as WeChat not being installed.
                        if (!wxApi.sendReq(req))
                            ToastUtil.show(WebViewActivity.this, "亲！您好像还没有安装微信哦^-^");
                    } else
                        ToastUtil.show(WebViewActivity.this, obj.msg);
                } else
                    ToastUtil.show(WebViewActivity.this, obj.msg);
            }

            @Override
            public void onError(int code, String msg) {
                ProgressDialog.hideMe();
                ToastUtil.show(WebViewActivity.this, msg);
                LogUtil.i("znm", "微信支付error: " + msg);
            }
        }).doPostQuery(ServerConfig.urlWithSuffix("pay/lvCharge"), params);
    }

    private void payResult(boolean result) {
        if (result) {
            // An order flow refreshes the VIP level, adviser and discount in preferences, then
            // closes whether or not that request succeeds. Any other flow posts UpdateVipInfo and
            // opens VipNewDetailActivity before closing.
            boolean fromOrder = getIntent().getBooleanExtra("fromOrder", false);
            if (fromOrder) {
                ProgressDialog.show(this);
                new ZnmHttpQuery<>(this, VipDetailBean.class, new BaseHttpQuery.OnQueryFinishListener<VipDetailBean>() {
                    @Override
                    public void onFinish(VipDetailBean obj) {
                        if (obj.data != null) {
                            PreferencesUtils.putString("key_vip_id", obj.data.lv_id);
                            PreferencesUtils.putString("key_vip_customer_service", obj.data.lv_adviser);
                            if (obj.data.lv_info != null) {
                                PreferencesUtils.putString("key_vip_discount", obj.data.lv_info.discount);
                            }
                            // Level ids "1" and "2" are reported to listeners as an active VIP.
                            EventBus.getDefault().post(new EventBusModel.UpdateVipInfo("1".equals(obj.data.lv_id) || "2".equals(obj.data.lv_id)));
                        }
                        ProgressDialog.hideMe();
                        finish();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ProgressDialog.hideMe();
                        finish();
                    }
                }).doGetQuery(ServerConfig.urlWithSuffix("userLv/getbyuser"));
            } else {
                EventBus.getDefault().post(new EventBusModel.UpdateVipInfo());
                startActivity(new Intent(this, VipNewDetailActivity.class));
                finish();
            }
        } else {
            showFailDialog("支付失败");
        }
    }

    private void showFailDialog(String desc) {
        ToastUtil.show(this, desc);
    }

    private void payByAlipay(Map<String, String> params) {
        // The dialog stays up until the order request finishes.
        ProgressDialog.show(this);
        new ZnmHttpQuery<>(this, OrderAlipayBean.class, new BaseHttpQuery.OnQueryFinishListener<OrderAlipayBean>() {
            @Override
            public void onFinish(final OrderAlipayBean obj) {
                ProgressDialog.hideMe();
                if (obj.code == 1 && obj.data != null) {
                    // payV2 blocks while the Alipay screen is up, so it runs on a pool thread and
                    // hands its result map to mHandler as an ALIPAY_PAY_RESULT message.
                    ThreadPoolManager.executeTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                PayTask alipay = new PayTask(WebViewActivity.this);
                                Map<String, String> result = alipay.payV2(obj.data.requestStr, true);
                                Message msg = Message.obtain();
                                msg.what = ALIPAY_PAY_RESULT;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace(System.err);
                            }
                        }
                    });
                } else {
                    ToastUtil.show(WebViewActivity.this, obj.msg);
                }
            }

            @Override
            public void onError(int code, String msg) {
                ProgressDialog.hideMe();
                ToastUtil.show(WebViewActivity.this, msg);
            }
        }).doPostQuery(ServerConfig.urlWithSuffix("pay/lvCharge"), params);
    }

    /**
     * 保存图片到相册
     */
    @CheckPermission(permissions = Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private void savePicture(String url) {
        // 先经过权限切面检查，通过后再执行 doSavePicture
        JoinPoint joinPoint = Factory.makeJP(savePictureJoinPoint, this, this, url);
        // The closure carries the activity, the image source and the join point. PermissionAspect
        // receives it and checks the storage write permission named in the annotation before
        // doSavePicture runs.
        PermissionAspect aspect = PermissionAspect.aspectOf();
        Object[] state = {this, url, joinPoint};
        aspect.checkPermission(new SavePictureClosure(state).linkClosureAndJoinPoint(69648));
    }

    static final void doSavePicture(final WebViewActivity activity, final String data, JoinPoint joinPoint) {
        // An http source is downloaded and saved. A source with a comma is treated as
        // "header,payload", and only the payload is Base64-decoded. Any other string is ignored.
        if (data.startsWith("http")) {
            NetworkImageView.downloadImage(data, new NetworkImageView.DownloadListener() {
                @Override
                public void downloadFailure(Throwable t) {
                    ToastUtil.show(activity, "保存失败");
                }

                @Override
                public void downloadFinish(Bitmap bitmap) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // The file is named after the current time in milliseconds, so repeated
                        // saves do not collide.
                        FileUtil.saveImageToGallery(activity, bitmap, System.currentTimeMillis() + ".jpeg");
                    } else {
                        ToastUtil.show(activity, "保存失败");
                    }
                }
            });
        } else if (data.contains(",")) {
            // split(",")[1] takes the text between the first and second commas, so "h,p" yields
            // "p".
            byte[] byteArray = Base64.decode(data.split(",")[1], Base64.DEFAULT);
            Bitmap bitmap = bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            if (bitmap != null && !bitmap.isRecycled()) {
                FileUtil.saveImageToGallery(activity, bitmap, System.currentTimeMillis() + ".jpeg");
            } else {
                ToastUtil.show(activity, "保存失败");
            }
        }
    }

    /**
     * Filled by the static initializer when the class loads, before savePicture can read it.
     */
    private static JoinPoint.StaticPart savePictureJoinPoint = null;

    private static void initJoinPoints() {
        Factory factory = new Factory("WebViewActivity.java", WebViewActivity.class);
        // Describes savePicture(String data) as a method-execution join point that returns void;
        // savePicture builds its runtime join point from this.
        savePictureJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "savePicture", "com.talnono.znm.activity.WebViewActivity", "java.lang.String", "data", "", "void"), 376);
    }


    static {
        // Runs once when the class loads, so the join point is ready before any instance exists.
        initJoinPoints();
    }

}
