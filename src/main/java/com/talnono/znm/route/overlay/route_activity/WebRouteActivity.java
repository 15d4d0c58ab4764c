/*
 * Shows a trip, a place or a path on a web map inside a WebView, and hands navigation off to
 * outside map apps. The static enter methods store the entry form in a static field and put a
 * route id or a PoiMapBean into the Intent. initActivity reads those extras, fills poiMapBean and
 * mapBean, starts AMap location updates, sets up the WebView and loads one of three pages chosen
 * by the entry form. Page JavaScript calls back through the "android" and "ZNMAndroidAgent"
 * bridges to reroute, open a point's detail screen or start navigation. The start point, end point
 * and navigator mode read in initActivity are shared by the outside-map button, both map-choice
 * dialogs and the page bridges.
 */
package com.talnono.znm.route.overlay.route_activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.google.gson.Gson;
import com.talnono.app.R;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.activity.PointDetailActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.MapBean;
import com.talnono.znm.bean.PointBean;
import com.talnono.znm.bean.RouteDetailBean;
import com.talnono.znm.bean.WebMapEnterForm;
import com.talnono.znm.manager.GuideLayoutManager;
import com.talnono.znm.map.activity.MapActivity;
import com.talnono.znm.map.bean.PointInfoBean;
import com.talnono.znm.map.utils.MapUtil;
import com.talnono.znm.map.widget.ChooseMapDialog;
import com.talnono.znm.route.overlay.map_utils.AMapUtil;
import com.talnono.znm.route.overlay.route_bean.LatLonPoint;
import com.talnono.znm.route.overlay.route_bean.PoiMapBean;
import com.talnono.znm.service.LocationService;
import com.talnono.znm.util.CommonAnimationUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.widget.CommonMaterialDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered on the EventBus from initActivity until finish or onDestroy, and acts as its own AMap
 * location listener.
 */
public class WebRouteActivity extends BaseActivity implements AMapLocationListener {

    /**
     * Static so enter can pass it to the new instance without an Intent extra. Every enter call
     * overwrites it, and initActivity may replace it with POI or PATH_PLANNING when there is no
     * route id and no bean. It outlives the instance, so a screen started another way reuses the
     * last value.
     */
    static WebMapEnterForm mEnterForm;

    private CommonNavigationBar map_navigationbar;
    private WebView map_webView;
    private ProgressBar progressBar;
    private ProgressBar load_progress_bar;
    private FrameLayout default_layout;

    private String title_navigationbar;
    private String title_dialog = "国内建议使用高德、百度地图、境外建议使用谷歌地图";
    /**
     * Last target the page sent through ResultJumpRoutePlanning; written only on the UI thread.
     */
    private String mTarget_lat, mTarget_lng;
    private List<String> maptitles = new ArrayList<>();
    private Context mContext;
    /**
     * Start and target of the path shown. It comes from the Intent or is built from the start and
     * end points, and location fixes fill its start when that is empty.
     */
    private PoiMapBean poiMapBean;
    private ViewStub resultStub;
    private View emptyLayout;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Derived from poiMapBean by AMapUtil.PoibeanReplaceMapBean and rebuilt whenever the target
     * changes; ReturnTraffic builds the page URL from it.
     */
    private MapBean mapBean = null;
    private View switchMapText;
    /**
     * Created on the first intercepted Google Maps link and then reused, so repeated taps show a
     * single dialog.
     */
    private ChooseMapDialog dialog = null;
    /**
     * Set once the return guide has posted ActivityFinishedEvent, so finish does not post it a
     * second time.
     */
    private boolean sendEvent = false;
    private View bottomLayout;

    /**
     * Entry for a trip's day map: with the ROUTE form, initActivity loads the server route map for
     * this route id and day index.
     */
    public static void enter(Context context, String route_id, int day, WebMapEnterForm enterForm) {
        mEnterForm = enterForm;
        Intent intent = new Intent(context, WebRouteActivity.class);
        intent.putExtra("route_id", route_id);
        intent.putExtra("index", day);
        context.startActivity(intent);
    }

    /**
     * The web map of the bean's trip, on the Google page (the page the screen defaults to).
     */
    public static void enter(Context context, PoiMapBean bean, WebMapEnterForm enterForm) {
        enter(context, bean, enterForm, true);
    }

    /**
     * The bean travels as a serializable extra. The flag picks the Google proxy page (true) or the
     * AMap one in ReturnTraffic, and it is read back with a default of true.
     */
    public static void enter(Context context, PoiMapBean bean, WebMapEnterForm enterForm, boolean is) {
        mEnterForm = enterForm;
        Intent intent = new Intent(context, WebRouteActivity.class);
        intent.putExtra("PoiMapBean", bean);
        intent.putExtra("useGoogleMap", is);
        context.startActivity(intent);
    }

    /**
     * Asks for continuous high-accuracy AMap fixes every 2000 ms, with this activity as the
     * listener. Any exception is swallowed, which can leave locationClient unset or unstarted;
     * onDestroy only tears down a non-null client.
     */
    private void initLocation() {
        try {
            locationClient = new AMapLocationClient(mContext);
            locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationListener(this);
            locationOption.setInterval(2000);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        } catch (Exception e) {
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // The start is filled only when both start coordinates are empty, so a start from the
        // Intent or from an earlier fix is never overwritten. With no bean yet, a new one holding
        // only the start is created. For example, a fix at 31.23, 121.47 gives start_lat "31.23"
        // and start_lng "121.47" through string concatenation. The new start reaches the page only
        // when mapBean is next rebuilt, in ResultJumpRoutePlanning.
        if (amapLocation != null) {
            if (poiMapBean != null) {
                if ((TextUtils.isEmpty(poiMapBean.start_lat) && TextUtils.isEmpty(poiMapBean.start_lng))) {
                    poiMapBean.start_lat = amapLocation.getLatitude() + "";
                    poiMapBean.start_lng = amapLocation.getLongitude() + "";
                    // Fixed Chinese and English labels mark the start as the device's own
                    // position.
                    poiMapBean.start_city_cn = "我的位置";
                    poiMapBean.start_city_en = "MyLocation";
                    poiMapBean.location_country = amapLocation.getCountry();
                }
            } else {
                poiMapBean = new PoiMapBean();
                poiMapBean.start_lat = amapLocation.getLatitude() + "";
                poiMapBean.start_lng = amapLocation.getLongitude() + "";
                poiMapBean.start_city_cn = "我的位置";
                poiMapBean.start_city_en = "MyLocation";
                poiMapBean.location_country = amapLocation.getCountry();
            }
        }
    }

    /**
     * Target type for showMapMenu's JSON. Gson maps fields by name, so these names must match the
     * keys the page sends.
     */
    public static class PointItemBean extends BaseDataBean {
        public String name;
        public String address;
        public double latitude;
        public double longitude;
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        WebSettings settings = map_webView.getSettings();
        // A wide viewport with overview mode and initial scale 1 makes the page fit the screen
        // width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        map_webView.setInitialScale(1);
        // The "android" bridge exposes this activity's @JavascriptInterface methods
        // (ResultJumpRoutePlanning, ResultPlaceId, ResultPointId); the bridge added below exposes
        // JsObject.
        map_webView.addJavascriptInterface(this, "android");
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop, mixed content is blocked by default; this lets an https page load
            // http resources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        map_webView.addJavascriptInterface(new JsObject(), "ZNMAndroidAgent");
        map_webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants geolocation to the page's origin without retaining the grant, so the page
                // is answered again on each later request.
                callback.invoke(origin, true, false);
                LogUtil.i("out", "onGeolocationPermissionsShowPrompt");
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtil.i("out", "加载进度:" + newProgress);
                // Both bars hide at 100 and come back for any lower value, so a reload or a new
                // page shows them again.
                if (newProgress == 100) {
                    load_progress_bar.setVisibility(View.GONE);
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    LogUtil.i("out", "显示加载进度:" + newProgress);
                    load_progress_bar.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                LogUtil.i("out", "onReceivedIcon");
                super.onReceivedIcon(view, icon);
            }
        });
        map_webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.i("out", "加载完毕WebViewClient onPageFinished URL: " + url);
                load_progress_bar.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                // Also hides default_layout, the container that showEmptyLayout makes visible, so
                // a finished reload removes the error screen.
                default_layout.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.i("out", "onPageStarted");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.i("out", "WebViewClient onReceivedError description: " + description + "   code==" + errorCode);
                // Any load error reported here swaps the map for the tap-to-reload layout.
                showEmptyLayout();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LogUtil.i("out", "onReceivedSslError:    code==" + error.toString());
                // Cancelling aborts the request that hit the certificate error.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Tests the WebView's current page URL rather than the requested one, so once the
                // displayed page is a Google Maps page every further navigation is intercepted. It
                // opens the map chooser instead, and returning true stops the WebView from loading
                // the link.
                String URL = view.getUrl();
                LogUtil.i("out", "准备加载-】" + URL);
                if (URL != null && URL.startsWith("https://www.google.com/maps")) {
                    if (dialog == null) {
                        dialog = new ChooseMapDialog(WebRouteActivity.this.context, true);
                    }
                    if (!dialog.isShowing()) {
                        dialog.show();
                        dialog.setOnItemListener(new ChooseMapDialog.OnMapItemClickListener() {
                            @Override
                            public void onItemClick(final MapUtil.MapOptions item) {
                                // Navigates with the start, end and mode read from the Intent in
                                // initActivity, whatever link was tapped.
                                MapUtil.realStartNavigator(WebRouteActivity.this.context, item.mapType,
                                        startPoint, endPoint, navigatorMode);
                            }
                        });
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        //不做任何页面跳转动画，在finish方法统一做页面跳转动画
        overridePendingTransition(0, 0);
        return R.layout.activity_point_details_map;
    }

    @Override
    protected void getViews() {
        // Later code uses these views without null checks, so each id has to exist in
        // activity_point_details_map.
        map_navigationbar = (CommonNavigationBar) findViewById(R.id.map_navigationbar);
        map_webView = (WebView) findViewById(R.id.map_webview);
        progressBar = (ProgressBar) findViewById(R.id.map_progress_bar);
        load_progress_bar = (ProgressBar) findViewById(R.id.load_progress_bar);
        default_layout = (FrameLayout) findViewById(R.id.default_layout);
        resultStub = (ViewStub) findViewById(R.id.result_stub);
        switchMapText = findViewById(R.id.switch_map_text);
        bottomLayout = findViewById(R.id.bottom);
    }

    @Override
    protected void initActivity() {
        mContext = this;
        // The guard avoids a double registration; finish and onDestroy unregister behind the same
        // guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Intent intent = getIntent();
        String pointId = intent.getStringExtra("point_id");
        String route_id = intent.getStringExtra("route_id");
        int day = intent.getIntExtra("index", 0);
        // With no route id, the screen was opened either with a bean or with start and end points
        // in the Intent.
        if (TextUtils.isEmpty(route_id)) {
            poiMapBean = (PoiMapBean) intent.getSerializableExtra("PoiMapBean");
            LatLonPoint startPosition = LocationService.getMyPosition();
            // With no known position the check defaults to true and the dialog shows; otherwise it
            // shows only when AMap has data at the current position.
            boolean isAMapDataAvailableStart = startPosition != null ? CoordinateConverter.isAMapDataAvailable(startPosition.getLatitude(), startPosition.getLongitude()) : true;
            if (isAMapDataAvailableStart) {
                //境内谷歌地图无法使用提示
                CommonMaterialDialog dialog = new CommonMaterialDialog(this
                        , null, "在境内谷歌地图无法使用，请切换至其它地图。");
                dialog.setOkTextAndListener("切换地图", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switchMap();
                    }
                }).show();
            }
            // Read even when a bean was passed in; openMapApp, switchMap, showMapMenu and the
            // Google link chooser all use these fields.
            startPoint = (PointInfoBean) intent.getSerializableExtra("startPoint");
            endPoint = (PointInfoBean) intent.getSerializableExtra("endPoint");
            navigatorMode = intent.getIntExtra("navigatorMode", 0);
            trafficTitle = intent.getStringExtra("trafficTitle");
            if (poiMapBean != null) {
                // Entered with a PoiMapBean: its start and end, in the form given to enter.
            } else if (startPoint == null) {
                // Only an end point was given: the screen shows it as a single POI by its id.
                mEnterForm = WebMapEnterForm.POI;
                pointId = endPoint.pointId;
            } else {
                // Both points were given: a bean is built from them and the screen shows the path
                // between them.
                mEnterForm = WebMapEnterForm.PATH_PLANNING;
                poiMapBean = PoiMapBean.newInstance(startPoint, endPoint, navigatorMode);
            }
            // mapBean stays null when no bean came in and none was built.
            if (poiMapBean != null) {
                mapBean = AMapUtil.PoibeanReplaceMapBean(poiMapBean);
            }
        }
        // Location starts before the page loads, so an early fix can fill an empty start in
        // poiMapBean.
        initLocation();
        initWebView();
        // The entry form picks the page. ROUTE loads the server trip map for the route and day and
        // hides the bottom bar. POI loads a points map sized to the screen for pointId. Every
        // other form loads the proxy path page built by ReturnTraffic.
        if (mEnterForm == WebMapEnterForm.ROUTE) {   //行程
            map_navigationbar.setVisibility(View.VISIBLE);
            title_navigationbar = "行程地图";
            map_navigationbar.setTitle("行程地图");
            progressBar.setProgress(0);
            LogUtil.i("url====" + ServerConfig.getRouteMapUrl(route_id, day));
            map_webView.loadUrl(ServerConfig.getRouteMapUrl(route_id, day));  //行程地图
            bottomLayout.setVisibility(View.GONE);
        } else if (mEnterForm == WebMapEnterForm.POI) {
            map_navigationbar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            title_navigationbar = "地图";
            map_navigationbar.setTitle("地图");
            map_navigationbar.setRightTextAndClickListener("外部地图", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMapApp();
                }
            });
            // Without a point id nothing is loaded, and only a log line records it.
            if (!TextUtils.isEmpty(pointId)) {
                map_webView.loadUrl(String.format("http://www.tripservice.example/api/common/getPointsMap?ids=%s&width=%s&height=%s&scale=1",
                        pointId, AndroidPlatformUtil.getDeviceScreenWidth(), AndroidPlatformUtil.getDeviceScreenHeight()));   //poi  详情地图
            } else {
                LogUtil.i(LogUtil.out, "poi详情数据有问题");
            }
        } else {
            map_navigationbar.setTitle("行程地图");
            map_navigationbar.setRightTextAndClickListener("外部地图", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMapApp();
                }
            });
            progressBar.setProgress(0);
            map_webView.loadUrl(ReturnTraffic(mapBean, getTrafficType(mapBean.trafficType)));
        }
        switchMapText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换地图
                switchMap();
            }
        });
    }

    private void openMapApp() {
        // With no start point, only the end is marked in an outside app; with one, navigation runs
        // from start to end in the chosen mode.
        if (startPoint == null) {
            MapUtil.markPointWithOutApp(context, endPoint);
        } else {
            MapUtil.startNavigator(context, startPoint, endPoint, navigatorMode);
        }
    }

    @Override
    public void finish() {
        // Unregisters here as well as in onDestroy, so no event reaches a finishing screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Posts ActivityFinishedEvent unless the return guide already did, so listeners get it
        // once per screen.
        if (!sendEvent) {
            EventBus.getDefault().post(new EventBusModel.ActivityFinishedEvent());
        }
        super.finish();
        //取消当前页面跳转时的动画效果
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Stops the AMap client and drops both references, so a second teardown does nothing.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * On CloseActivityEvent it only shows the return guide. ActivityFinishedEvent is posted once
     * the user moves past the guide, and this screen is not closed here.
     */
    public void onEventMainThread(EventBusModel.CloseActivityEvent event) {
        new GuideLayoutManager(WebRouteActivity.this).showReturnGuide(new GuideLayoutManager.OnNextListener() {
            @Override
            public void onNext() {
                EventBus.getDefault().post(new EventBusModel.ActivityFinishedEvent());
                sendEvent = true;
            }
        });
    }

    /**
     * Builds the proxy page URL from mapBean, first filling a missing country and start from
     * LocationService, and returns an empty string for a null bean. For example, a start of 31.2,
     * 121.4 and an end of 31.3, 121.5 with the Google flag gives
     * "?depart_lng=121.4&depart_lat=31.2&arrive_lng=121.5&arrive_lat=31.3". The AMap page also
     * gets both names and a mode, such as traffic_mode=walk for type 10.
     */
    public String ReturnTraffic(MapBean mapBean, String trafficType) {
        if (mapBean != null) {
            String countryCn = LocationService.getCountryName();
            // The cached country only fills an empty field, so a country from the bean or from a
            // fix takes precedence.
            if (!TextUtils.isEmpty(countryCn) && TextUtils.isEmpty(mapBean.location_country)) {
                mapBean.location_country = countryCn;
            }
            // If either start coordinate is missing, both are replaced by the cached position;
            // with no cached position they stay empty.
            if (TextUtils.isEmpty(mapBean.startlat)
                    || TextUtils.isEmpty(mapBean.startlng)) {
                if (LocationService.getMyPosition() != null) {
                    mapBean.startlat = LocationService.getMyPosition().getLatitude() + "";
                    mapBean.startlng = LocationService.getMyPosition().getLongitude() + "";
                }
            }
            boolean mUseGoogleMap = getIntent().getBooleanExtra("useGoogleMap", true);
            String url;
            if (mUseGoogleMap) {
                url = "http://show.mapguide.example/proxy/toGoogleMap";
            } else {
                url = "http://show.mapguide.example/proxy/toAMap";
            }
            StringBuilder sb = new StringBuilder(url);
            sb.append("?depart_lng=" + mapBean.getStartlng());
            sb.append("&depart_lat=" + mapBean.getStartlat());
            sb.append("&arrive_lng=" + mapBean.getEndlng());
            sb.append("&arrive_lat=" + mapBean.getEndlat());
            if (!mUseGoogleMap) {
                sb.append("&depart_name=" + mapBean.getStartname());
                sb.append("&arrive_name=" + mapBean.getEndname());
                sb.append("&traffic_mode=" + getAMapTrafficType(mapBean.trafficType));
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * web调用 行程地图 设置终点后重新加载路线
     */
    @JavascriptInterface
    public void ResultJumpRoutePlanning(String target_lng, String target_lat) {
        // Page JavaScript calls this on a WebView thread, so the work is posted to the UI thread
        // before it touches views or fields. Empty coordinates are ignored.
        if (TextUtils.isEmpty(target_lat) || TextUtils.isEmpty(target_lng)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTarget_lng = target_lng;
                mTarget_lat = target_lat;
                LogUtil.i(LogUtil.out, "  结束精度:" + target_lng + "---结束维度____" + target_lat + "______"
                        + map_navigationbar.getHeight() + "___-" + map_navigationbar.getMeasuredHeight());
                // Without a bean there is no start to route from, so the call only stores the
                // target.
                if (poiMapBean != null) {
                    poiMapBean.target_lat = mTarget_lat;
                    poiMapBean.target_lng = mTarget_lng;
                    // The bean takes the new target, mapBean is rebuilt from it, and the page
                    // reloads with the new path.
                    mapBean = AMapUtil.PoibeanReplaceMapBean(poiMapBean);
                    LogUtil.i(LogUtil.out, "数据---:" + poiMapBean.toString());
                    LogUtil.i(LogUtil.out, " 设置了值:" + mapBean.toString());
                    map_webView.loadUrl(ReturnTraffic(mapBean, getTrafficType(mapBean.trafficType)));
                }
            }
        });
    }

    @JavascriptInterface
    public void ResultPlaceId(final String PlaceId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * web调用 Poi详情地图跳转Poi详情页面
     */
    @JavascriptInterface
    public void ResultPointId(final String PointId) {
        // Bridge calls arrive off the UI thread, so opening the point's detail screen with the id
        // from the page is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PointDetailActivity.enter(mContext, PointId);
            }
        });
    }

    public void onEvent(EventBusModel.ShowScheduleMapDetailGuideEvent event) {
    }

    /**
     * 展示加载失败的界面
     */
    public void showEmptyLayout() {
        Animation fadeInAnimation = CommonAnimationUtils.getFadeInAnimation(500);
        final Animation fadeOutAnimation = CommonAnimationUtils.getFadeOutAnimation(500);
        default_layout.setVisibility(View.VISIBLE);

        // A ViewStub can inflate only once, so the stub is inflated on the first error and later
        // errors show the same layout again.
        if (emptyLayout == null) {
            emptyLayout = resultStub.inflate();
            emptyLayout.setAnimation(fadeInAnimation);
            TextView emptyTextView = (TextView) emptyLayout.findViewById(R.id.empty_text);
            emptyTextView.setText("网络异常，轻击屏幕重新加载");
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.setAnimation(fadeInAnimation);
        }
        // The listener is set again on every call, replacing the previous one; a tap hides the
        // overlay and reloads the current page.
        emptyLayout.findViewById(R.id.reload_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emptyLayout.setAnimation(fadeOutAnimation);
                emptyLayout.setVisibility(View.GONE);
                map_webView.reload();
            }
        });
    }

    /**
     * 供网页调用的地图导航接口
     */
    public class JsObject {
        /**
         * Parses the page's JSON into WebViewActivity.PointInfoBean. With both depart coordinates
         * it starts AMap navigation from depart to arrive; otherwise it starts navigation to the
         * arrive point alone.
         */
        @JavascriptInterface
        public void gotoAMap(String jsonParam) {
            if (TextUtils.isEmpty(jsonParam)) {
                return;
            }
            LogUtil.i("params======" + jsonParam);
            Gson gson = new Gson();
            WebViewActivity.PointInfoBean bean = gson.fromJson(jsonParam, WebViewActivity.PointInfoBean.class);
            if (bean == null) {
                return;
            }
            if (!TextUtils.isEmpty(bean.depart_lat) && !TextUtils.isEmpty(bean.depart_lng)) {
                AMapUtil.startNavigation(WebRouteActivity.this, new RouteDetailBean.RouteDaliyInfoBean(bean.depart_lat,
                        bean.depart_lng, bean.depart_name, bean.arrive_lat, bean.arrive_lng, bean.arrive_name));
            } else {
                AMapUtil.startNavigation(WebRouteActivity.this, new PointBean.PointItemBean(new PointBean.PointDetailBean(
                        bean.arrive_lat, bean.arrive_lng, bean.arrive_name)));
            }
        }

        @JavascriptInterface
        public void showMapMenu(String jsonParam) {
            LogUtil.i("params======" + jsonParam);
            if (TextUtils.isEmpty(jsonParam)) {
                return;
            }
            // The page's name, address, latitude and longitude become the end point, passed with a
            // null start and the mode read from the Intent.
            PointItemBean bean = new Gson().fromJson(jsonParam, PointItemBean.class);
            if (bean != null) {
                MapUtil.startNavigator(context, null,
                        new PointInfoBean(bean.latitude, bean.longitude, bean.name, bean.address), navigatorMode);
            }
        }
    }

    /**
     * 切换地图
     */
    private void switchMap() {
        // A new dialog is built on each call, unlike the cached one used for Google links.
        final ChooseMapDialog dialog = new ChooseMapDialog(context, false);
        dialog.show();
        dialog.setOnItemListener(new ChooseMapDialog.OnMapItemClickListener() {
            @Override
            public void onItemClick(MapUtil.MapOptions item) {
                // The stored default is read before it is overwritten, so both checks below
                // compare against the previous choice.
                int lastDefaultMapType = PreferencesUtils.getInt("key_default_map");
                // The web map is this screen, so picking it while it is the default leaves it as it is.
                if (lastDefaultMapType == item.mapType && item.mapType == MapUtil.NAV_MAP_TYPE_GOOGLE) {
                    return;
                }
                // Any other pick is saved as the default and MapActivity opens with the same
                // points. This screen closes only when the default really changed, so re-picking
                // the current non-Google default opens MapActivity on top of it.
                PreferencesUtils.putInt("key_default_map", item.mapType);
                MapActivity.enter(context, startPoint, endPoint, navigatorMode, trafficTitle);
                if (lastDefaultMapType != item.mapType) {
                    finish();
                }
            }
        });
    }

    /**
     * Turns a traffic type into a one-letter mode: 3 or 4 give "r", 10 gives "w", and every other
     * value, 1, 2 and 16 included, falls through to "d".
     */
    public static String getTrafficType(int trafficType) {
        String type;
        switch (trafficType) {
            case TRAFFIC_TYPE_AIRPLANE:
            case TRAFFIC_TYPE_TRAIN:
            default:
                type = "d";
                break;
            case TRAFFIC_TYPE_SUB_WAY:
            case TRAFFIC_TYPE_BUS:
                type = "r";
                break;
            case TRAFFIC_TYPE_WALKING:
                type = "w";
                break;
        }
        return type;
    }

    /**
     * Mode name for the AMap page: 3 or 4 give "bus", 10 "walk", 16 "car", and 1, 2, 19 or any
     * unknown value an empty string, which leaves traffic_mode blank.
     */
    public static String getAMapTrafficType(int trafficType) {
        String type;
        switch (trafficType) {
            case TRAFFIC_TYPE_AIRPLANE:
            case TRAFFIC_TYPE_TRAIN:
            case TRAFFIC_TYPE_OTHER:
            default:
                type = "";
                break;
            case TRAFFIC_TYPE_SUB_WAY:
            case TRAFFIC_TYPE_BUS:
                type = "bus";
                break;
            case TRAFFIC_TYPE_WALKING:
                type = "walk";
                break;
            case TRAFFIC_TYPE_DRIVER:
                type = "car";
                break;
        }
        return type;
    }

    /**
     * Traffic type codes matched by getTrafficType and getAMapTrafficType.
     */
    public static final int TRAFFIC_TYPE_AIRPLANE = 1;
    public static final int TRAFFIC_TYPE_TRAIN = 2;
    public static final int TRAFFIC_TYPE_SUB_WAY = 3;
    public static final int TRAFFIC_TYPE_BUS = 4;
    public static final int TRAFFIC_TYPE_WALKING = 10;
    public static final int TRAFFIC_TYPE_DRIVER = 16;
    public static final int TRAFFIC_TYPE_OTHER = 19;
    /**
     * Set from Intent extras in initActivity only when there is no route id; with a route id they
     * keep their defaults of null and 0.
     */
    protected String trafficTitle;
    protected PointInfoBean startPoint;
    protected PointInfoBean endPoint;
    protected int navigatorMode;
}
