/*
 * Shows the detail page for one point: a paged image gallery with dot indicators, an embedded map
 * page, names, an expandable description, rows of fields chosen by the point's type, author and
 * modifier info, and share, ask-way, navigate, call and website actions. initData loads the
 * record, either from the local database when offline with an id or through a cached HTTP query,
 * stores it in pointInfo and reports a load state. initActivity then builds every view from
 * pointInfo without checking it for null, so it must run only after a load has stored a record.
 * EventBus registration made in initData is dropped in finish and onDestroy. finish posts
 * ActivityFinishedEvent unless the CloseActivityEvent handler has already posted it.
 */
package com.talnono.znm.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.NetUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.PointBean;
import com.talnono.znm.manager.GuideLayoutManager;
import com.talnono.znm.map.activity.MapActivity;
import com.talnono.znm.map.bean.PointInfoBean;
import com.talnono.znm.map.utils.MapUtil;
import com.talnono.znm.protocol.ZnmCachedHttpQuery;
import com.talnono.znm.service.InitService;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.NetWorkUtils;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.view.CustomScrollView;
import com.talnono.znm.view.MapWebView;
import com.talnono.znm.view.ScrollViewForViewPager;
import com.talnono.znm.widget.CallDialog;
import com.talnono.znm.widget.CircleImage;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 景点详情
 */
public class PointDetailActivity extends BaseProgressActivity implements View.OnClickListener{

    /**
     * Built once in initOptions and shared by the gallery pages and both avatar images, so it must
     * exist before the adapter or the avatar code calls displayImage.
     */
    private DisplayImageOptions imgOptions;
    private ScrollViewForViewPager scrollView;
    private ViewPager viewpager;
    private MapWebView mapWeb;
    private View bottomLine;
    /**
     * Scroll distance over which the navigation bar fades in, set in initActivity as gallery
     * height minus 50dp; the scroll listener divides by it.
     */
    private int offsetY = 0;
    private TextView nameText;
    private TextView nameEnText;
    private LinearLayout addressLayout;
    private TextView addressText;
    private LinearLayout trafficWayLayout;
    private TextView trafficWayText;
    private LinearLayout openTimeLayout;
    private TextView openTimeTitleText;
    private TextView openTimeText;
    private LinearLayout phoneLayout;
    private TextView phoneTitleText;
    private TextView phoneText;
    private LinearLayout websiteLayout;
    private TextView websiteText;
    private TextView arrowText;
    private LinearLayout ticketLayout;
    private TextView ticketText;
    private LinearLayout playTimeLayout;
    private TextView playTimeText;
    private LinearLayout featureLayout;
    private TextView featureTitleText;
    private TextView featureText;
    private LinearLayout productIntroduceLayout;
    private TextView productIntroduceText;
    private LinearLayout introduceLayout;
    private TextView introduceTitleText;
    private TextView introduceText;
    private LinearLayout needDocumentLayout;
    private TextView needDocumentText;
    private LinearLayout tourGuideTelLayout;
    private TextView tourGuideTelText;
    private LinearLayout tipsLayout;
    private TextView tipsText;
    private LinearLayout averageConsumeLayout;
    private TextView averageConsumeText;
    private TextView descText;
    private LinearLayout authorLayout;
    private CircleImage authorIcon;
    private TextView authorNameText;
    private TextView createTimeText;
    private TextView authorTitle;

    private RelativeLayout menderLayout;
    private CircleImage menderPhoto;
    private TextView menderName;
    private TextView menderContent;


    private LinearLayout indicatorLayout;
    /**
     * Cleared in initActivity when the record has no images; the image list then holds a single
     * null entry that the adapter draws as a placeholder.
     */
    private boolean hasImage = true;
    /**
     * Page selected before the current change, kept so setSelection can clear that page's dot
     * before marking the new one.
     */
    private int oldPosition = 0;
    /**
     * The loaded record; null until initData stores one, and read by nearly every method below.
     */
    private PointBean.PointItemBean pointInfo;
    private String pointId;
    private ZnmCachedHttpQuery<PointBean> poiQuery;

    /**
     * Tip view added over the map by showGuideLayout; the map touch handler removes it before
     * opening the map screen.
     */
    private View guideView;
    private View askwayLayout;
    private View navigateLayout;
    private View mapOperatorLayout;
    /**
     * Image URLs in gallery order, handed to the photo viewer so it can page through all of them
     * from the tapped index.
     */
    private String[] allPointIcon;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_point_detail;
    }

    @Override
    protected void getViews() {
        // Only binds views; no data is read here, so this can run before pointInfo is loaded.
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        indicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);
        mapWeb = (MapWebView) findViewById(R.id.map_web);
        bottomLine = (View) findViewById(R.id.bottom_line);
        nameText = (TextView) findViewById(R.id.name_text);
        nameEnText = (TextView) findViewById(R.id.name_en_text);
        addressLayout = (LinearLayout) findViewById(R.id.address_layout);
        addressText = (TextView) findViewById(R.id.address_text);
        trafficWayLayout = (LinearLayout) findViewById(R.id.traffic_way_layout);
        trafficWayText = (TextView) findViewById(R.id.traffic_way_text);
        openTimeLayout = (LinearLayout) findViewById(R.id.open_time_layout);
        openTimeTitleText = (TextView) findViewById(R.id.open_time_title_text);
        openTimeText = (TextView) findViewById(R.id.open_time_text);
        phoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
        phoneTitleText = (TextView) findViewById(R.id.phone_title_text);
        phoneText = (TextView) findViewById(R.id.phone_text);
        websiteLayout = (LinearLayout) findViewById(R.id.website_layout);
        websiteText = (TextView) findViewById(R.id.website_text);
        ticketLayout = (LinearLayout) findViewById(R.id.ticket_layout);
        ticketText = (TextView) findViewById(R.id.ticket_text);
        playTimeLayout = (LinearLayout) findViewById(R.id.play_time_layout);
        playTimeText = (TextView) findViewById(R.id.play_time_text);
        featureLayout = (LinearLayout) findViewById(R.id.feature_layout);
        featureTitleText = (TextView) findViewById(R.id.feature_title_text);
        featureText = (TextView) findViewById(R.id.feature_text);
        productIntroduceLayout = (LinearLayout) findViewById(R.id.product_introduce_layout);
        productIntroduceText = (TextView) findViewById(R.id.product_introduce_text);
        introduceLayout = (LinearLayout) findViewById(R.id.introduce_layout);
        introduceTitleText = (TextView) findViewById(R.id.introduce_title_text);
        introduceText = (TextView) findViewById(R.id.introduce_text);
        needDocumentLayout = (LinearLayout) findViewById(R.id.need_document_layout);
        needDocumentText = (TextView) findViewById(R.id.need_document_text);
        tourGuideTelLayout = (LinearLayout) findViewById(R.id.tour_guide_tel_layout);
        tourGuideTelText = (TextView) findViewById(R.id.tour_guide_tel_text);
        tipsLayout = (LinearLayout) findViewById(R.id.tips_layout);
        tipsText = (TextView) findViewById(R.id.tips_text);
        averageConsumeLayout = (LinearLayout) findViewById(R.id.average_consume_layout);
        averageConsumeText = (TextView) findViewById(R.id.average_consume_text);
        arrowText = (TextView) findViewById(R.id.arrow_text);
        descText = (TextView) findViewById(R.id.desc_text);
        authorLayout = (LinearLayout)findViewById(R.id.author_layout);
        authorTitle = (TextView)findViewById(R.id.author_title) ;
        authorIcon = (CircleImage)findViewById(R.id.author_icon);
        authorNameText = (TextView)findViewById(R.id.author_name_text);
        createTimeText = (TextView)findViewById(R.id.create_time_text);

        menderLayout = (RelativeLayout)findViewById(R.id.mender_layout);
        menderPhoto = (CircleImage)findViewById(R.id.mender_photo);
        menderName = (TextView)findViewById(R.id.mender_name);
        menderContent = (TextView)findViewById(R.id.mender_content);


        askwayLayout = findViewById(R.id.ask_way_layout);
        navigateLayout = findViewById(R.id.navigate_layout);
        mapOperatorLayout = findViewById(R.id.map_operator_layout);
        scrollView = (ScrollViewForViewPager) findViewById(R.id.scrollview);
        // Posting the reset makes it run after the first layout pass, once the scroll content has
        // a size, so the page opens at its top.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0,0);
            }
        });


    }

    @Override
    protected void initActivity() {
        initOptions();
        // The map is 48dp narrower than the screen; this width goes into the map URL, so the page
        // is drawn at the view's real pixel width.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mapWeb.getLayoutParams();
        params.width = mScrWidth - AndroidPlatformUtil.dpToPx(48);
        // Example: a 1080px wide screen gives a 720px gallery; at density 3, 50dp is 150px, so
        // offsetY is 570.
        offsetY = (int)(mScrWidth* H_W - AndroidPlatformUtil.dpToPx(50, this));
        PointBean.PointDetailBean pointBean = pointInfo.point;
        if(pointBean != null) {
            int typeId = pointBean.type_id;
            // For these type ids the map, its buttons and the address row are hidden, and no
            // ask-way or navigate listeners are attached.
            if(typeId == 7 || typeId == 10 || typeId == 13 || typeId == 14 || typeId == 15 || typeId == 16){
                mapWeb.setVisibility(View.GONE);
                mapOperatorLayout.setVisibility(View.GONE);
                addressLayout.setVisibility(View.GONE);
            }
            else{
                String mapUrl = "http://www.tripmaps.example/api/common/getPointsMap?ids=%s&width=%s&height=%s&scale=%s&type=%s";
                // The height is read unchanged from the layout params, so the layout must give the
                // map a fixed height for the URL to carry a pixel size.
                mapUrl = String.format(mapUrl, pointBean.id, params.width, params.height, "1.0", "poi");
                loadMapView(mapWeb, mapUrl);
                // Navigation needs coordinates, so the button shows only when both latitude and
                // longitude are non-empty.
                if(!TextUtils.isEmpty(pointInfo.point.latitude)
                        && !TextUtils.isEmpty(pointInfo.point.longitude))
                    navigateLayout.setVisibility(View.VISIBLE);
                else
                    navigateLayout.setVisibility(View.GONE);
                askwayLayout.setOnClickListener(this);
                navigateLayout.setOnClickListener(this);
            }
            nameText.setText(pointInfo.point.name_cn);
            if(!TextUtils.isEmpty(pointInfo.point.name_en)){
                nameEnText.setText(pointInfo.point.name_en);
            }
            else{
                nameEnText.setVisibility(View.GONE);
            }
            // Starts translucent to match the scrollY == 0 state of the scroll listener set below.
            navigationBar.setNavigationStyle(CommonNavigationBar.NAVIGATION_STYLE_TRANSLUCENT);
            navigationBar.setRightIconAndClickListener(R.drawable.nav_share_f3_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share text falls back to an empty string when the record has no
                    // extension data. The server's share URL is used when present; otherwise a
                    // page URL is built from the server address and pointId. The first image, when
                    // there is one, becomes the share thumbnail, else an empty string is passed.
                    String point_desc = "";
                    if(pointInfo.ext != null){
                        point_desc = pointInfo.ext.point_desc;
                    }
                    if(!TextUtils.isEmpty(pointInfo.point.share_url)){

                        if(pointInfo.imgs != null && pointInfo.imgs.size()>0){
                            ShareActivity.enter(PointDetailActivity.this, pointInfo.point.name_cn, point_desc, pointInfo.point.share_url, pointInfo.imgs.get(0).src);
                        }else{
                            ShareActivity.enter(PointDetailActivity.this, pointInfo.point.name_cn, point_desc, pointInfo.point.share_url, "");
                        }
                    }else{
                        String url = ServerConfig.getServerAddress()+"tripwap/poi?id="+pointId;
                        if(pointInfo.imgs != null && pointInfo.imgs.size()>0){
                            ShareActivity.enter(PointDetailActivity.this, pointInfo.point.name_cn, point_desc, url, pointInfo.imgs.get(0).src);
                        }else{
                            ShareActivity.enter(PointDetailActivity.this, pointInfo.point.name_cn, point_desc, url, "");
                        }
                    }
                }
            });
            // Fills and shows the type-specific detail rows; it returns early when the point or
            // extension data is missing.
            setShowParams(pointInfo.point.type_id);
        }
        PointBean.ExtentionBean extentionBean = pointInfo.ext;
        if(extentionBean != null && !TextUtils.isEmpty(extentionBean.point_desc)){
            descText.setText(pointInfo.ext.point_desc);
            // Line count is only known after layout (getLineCount gives 0 before it), so the check
            // is posted. Only text longer than four lines gets the expand arrow and click
            // handlers; the measured count is captured for expandPointDesc.
            descText.post(new Runnable() {
                @Override
                public void run() {
                    final int totalLine = descText.getLineCount();
                    if(totalLine > 4) {
                        arrowText.setVisibility(View.VISIBLE);
                        arrowText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                expandPointDesc(totalLine);
                            }
                        });
                        descText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                expandPointDesc(totalLine);
                            }
                        });
                    }
                }
            });
        }
        else{
            descText.setVisibility(View.GONE);
        }
        // A missing list is replaced by an empty one; an empty list gets one null entry so the
        // pager still shows one placeholder page.
        if(pointInfo.imgs == null) pointInfo.imgs = new ArrayList<>();
        if(pointInfo.imgs.size() == 0) {
            hasImage = false;
            pointInfo.imgs.add(null);
        }
        LinearLayout.LayoutParams layoutParams;
        if(hasImage) {
            // Keeping every page alive avoids reloading images while swiping back and forth.
            viewpager.setOffscreenPageLimit(pointInfo.imgs.size());
            // Reads src from every entry, so it runs only in this branch, where the list holds no
            // null placeholder.
            getAllPointIcon();
            int size = pointInfo.imgs.size();
            // Dots are added only for two or more images. Each is a 6dp square with 3dp margin on
            // each side, so neighbouring dots sit 6dp apart.
            if (size > 1) {
                int indicatorSize = AndroidPlatformUtil.dpToPx(6);
                for (int i = 0; i < size; ++i) {
                    View menuView = new View(this);
                    menuView.setBackgroundResource(R.drawable.point_indicator_bg);
                    indicatorLayout.addView(menuView);
                    layoutParams = (LinearLayout.LayoutParams) menuView.getLayoutParams();
                    layoutParams.height = indicatorSize;
                    layoutParams.width = indicatorSize;
                    layoutParams.leftMargin = layoutParams.rightMargin = indicatorSize / 2;
                    menuView.setLayoutParams(layoutParams);
                }
                // Marks the first dot to match the pager's start page and oldPosition's initial
                // value of 0.
                indicatorLayout.getChildAt(0).setSelected(true);
            } else {
                indicatorLayout.setVisibility(View.GONE);
            }
        }
        else{
            indicatorLayout.setVisibility(View.GONE);
        }
        viewpager.setAdapter(new PointIconAdapter());
        layoutParams = (LinearLayout.LayoutParams) viewpager.getLayoutParams();
        // Gallery height is two thirds of the screen width, e.g. 1080px wide gives 720px.
        layoutParams.height = (int)(mScrWidth* H_W);
        viewpager.setLayoutParams(layoutParams);

        // Hides the author area when the author is missing or has uid "1" and the modifier is
        // missing or has uid "1"; each block below is then filled only for an entry whose uid is
        // not "1".
        if((pointInfo.authorInfo==null || "1".equals(pointInfo.authorInfo.uid))
                && (pointInfo.modifyInfo==null || pointInfo.modifyInfo!=null && "1".equals(pointInfo.modifyInfo.uid))){
            bottomLine.setVisibility(View.GONE);
            authorLayout.setVisibility(View.GONE);
        }

        if(pointInfo.authorInfo!=null && !"1".equals(pointInfo.authorInfo.uid)){
            authorNameText.setText(pointInfo.authorInfo.name);

            // The stored time is in seconds. Multiplying by 1000L converts to milliseconds in long
            // arithmetic; 1,500,000,000 seconds times 1000 would overflow an int.
            String createTimeStr = DateTimeUtils.formatDate(pointInfo.authorInfo.time * 1000L, "yyyy.MM.dd");
            createTimeText.setText(createTimeStr+"创建了本条旅游资源");

            ImageLoader.getInstance().displayImage(pointInfo.authorInfo.icon, authorIcon, imgOptions);
            authorIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        if(pointInfo.modifyInfo!=null && !"1".equals(pointInfo.modifyInfo.uid)){
            menderName.setText(pointInfo.modifyInfo.name);
            String modifyTimeStr = DateTimeUtils.formatDate(pointInfo.modifyInfo.time * 1000L, "yyyy.MM.dd");
            menderContent.setText(modifyTimeStr+"创建了本条旅游资源");
            ImageLoader.getInstance().displayImage(pointInfo.modifyInfo.icon, menderPhoto, imgOptions);
            menderPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        // Both rows are routed to onClick, which acts only when the matching value is present.
        phoneText.setOnClickListener(this);
        websiteText.setOnClickListener(this);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The old dot is cleared before oldPosition is overwritten, so the previous page
                // must be passed first.
                setSelection(oldPosition, position);
                oldPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        scrollView.setOnScrollListener(new CustomScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // At the very top the bar is translucent with light icons. Any scroll switches to
                // the normal style with dark icons and alpha 255 * scrollY / offsetY; e.g. offsetY
                // 570 and scrollY 285 give alpha 127.
                if(scrollY == 0){
                    navigationBar.setRightIconResource(R.drawable.nav_share_f3_icon);
                    navigationBar.setRightIcon2Resource(R.drawable.ask_way_white_icon);
                    navigationBar.setNavigationStyle(CommonNavigationBar.NAVIGATION_STYLE_TRANSLUCENT);
                }
                else{
                    navigationBar.setRightIconResource(R.drawable.nav_share_b1_icon);
                    navigationBar.setRightIcon2Resource(R.drawable.ask_way_grey_icon);
                    navigationBar.setNavigationStyle(CommonNavigationBar.NAVIGATION_STYLE_NORMAL);
                    navigationBar.setBackgroundAlpha((int)(255 * scrollY/(float)offsetY));
                }
            }
        });
        mapWeb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger-up the guide tip is removed and the map screen opens for this point.
                // Returning false leaves the event for the web view too.
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if(guideView != null) mapWeb.removeView(guideView);
                    if(pointInfo != null){
                        MapActivity.enter(mContext, new PointInfoBean(pointInfo.point));
                    }else{
                        ToastUtil.show(PointDetailActivity.this, "请先设置地图数据");
                    }

                }
                return false;
            }
        });
    }

    /**
     * Height-to-width ratio of the gallery and its pages.
     */
    private static final float H_W = 2f / 3f;
    private static final float MAP_H_W = 1f/2.5f;
    /**
     * Animates maxLines from 4 up to the measured line count over 200ms; e.g. nine lines step the
     * limit through 4..9. The arrow turns invisible on the last step, and the visibility check
     * stops a second tap from replaying the animation.
     */
    private void expandPointDesc(final int lineCount){
        if(arrowText.getVisibility() == View.VISIBLE){
            ValueAnimator animator = ValueAnimator.ofInt(4,
                    lineCount);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int per = (int)(animation.getAnimatedValue());
                    descText.setMaxLines(per);
                    if(per == lineCount) {
                        arrowText.setVisibility(View.INVISIBLE);
                    }
                }
            });
            animator.start();
        }
    }

    @Override
    public void onClick(View v) {
        // Ask-way and navigate get listeners only when the map is shown; phone and website always
        // do.
        switch (v.getId()){
            case R.id.ask_way_layout:
                String poiEnName = pointInfo.point.name_en;
                String poiName = pointInfo.point.name_cn;
                // Address is empty when the record has no extension data; the foreign flag is true
                // only for the string "1".
                String address = pointInfo.ext!=null?pointInfo.ext.point_address:"";
                boolean isForeign = "1".equals(pointInfo.point.is_foreign);
                AskWayActivity.enter(this, poiEnName, poiName, poiName, address, isForeign, pointInfo.point.icon);
                break;
            case R.id.navigate_layout:
                MapUtil.startNavigator(this, null, new PointInfoBean(pointInfo.point), 3);
                break;
            // Shows a confirm-call dialog only when a phone number exists; otherwise the tap does
            // nothing.
            case R.id.phone_text:
                if(pointInfo.ext!=null && !TextUtils.isEmpty(pointInfo.ext.point_mobile)){
                    CallDialog dialog = new CallDialog(PointDetailActivity.this);
                    dialog.setInfo("是否拨打电话", pointInfo.ext.point_mobile);
                    dialog.show();
                }
                break;
            case R.id.website_text:
                if(pointInfo.ext!=null){
                    String websiteUrl = pointInfo.ext.point_url;
                    if(!TextUtils.isEmpty(websiteUrl) && !websiteUrl.startsWith("http://")
                            && !websiteUrl.startsWith("https://")) websiteUrl = "http://"+websiteUrl;
                    if(!TextUtils.isEmpty(websiteUrl)){
                        Uri webUri = Uri.parse(websiteUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, webUri);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    @Override
    protected void initData() {
        // The check keeps a repeat call from registering this activity twice.
        super.initData();
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Id set by either enter overload; it keys both the database lookup and the server
        // request.
        pointId = getIntent().getStringExtra("data_id");
        // Lets the bar overlay the gallery, which the scroll listener's fade relies on.
        setNavigationBarFloating(true);
        poiQuery = new ZnmCachedHttpQuery<>(this, PointBean.class,
                new BaseHttpQuery.OnQueryFinishListener<PointBean>() {
                    @Override
                    public void onError(int statusCode, String errorMessage) {
                        LogUtil.i(errorMessage);
                        notifyLoadFinish(STATE_NETWORK_ERROR);
                    }

                    @Override
                    public void onFinish(PointBean resultObject) {
                        // Only code 1 with data counts as content; anything else logs the server
                        // message and reports no data. Transport errors report a network error.
                        if(resultObject.code == 1 && resultObject.data != null){
                            pointInfo = resultObject.data;
                            notifyLoadFinish(STATE_CONTENT);
                            return;
                        }
                        LogUtil.i(resultObject.msg);
                        notifyLoadFinish(STATE_NO_DATA);
                    }
                }
        );
        // Offline with an id, the cached JSON is read from the local database. A parse failure
        // leaves pointInfo null and reports a network error. With an empty id the request branch
        // runs even offline.
        if(!NetUtil.detect(this) && !TextUtils.isEmpty(pointId)) {
            String json = ZnmApplication.dbManager.getPoint(pointId);
            try {
                pointInfo = BaseBean.fromJson(json, PointBean.PointItemBean.class);
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
            if (pointInfo != null)
                notifyLoadFinish(STATE_CONTENT);
            else
                notifyLoadFinish(STATE_NETWORK_ERROR);
        }
        else{
            String url = String.format("tripapi/point?point_id=%s", pointId);
            poiQuery.doGetQuery(ServerConfig.urlWithSuffix(url));
        }
        scale = AndroidPlatformUtil.getDeviceDensityDpi() / 160;
    }

    @Override
    protected void preProcessActivity() {
        super.preProcessActivity();
        // Set after the superclass call, so this value replaces whatever the base preprocessing
        // assigned.
        fitsSystemWindows = false;
    }

    /**
     * Configures the map web view and loads the URL. Online it uses the default cache mode;
     * offline it serves only cached content, so a map seen before can still appear. Any exception
     * is printed and the map stays empty.
     */
    public void loadMapView(WebView mapWebView, String url){
        try {
            WebSettings webSettings = mapWebView.getSettings();
            //设置js可用
            webSettings.setJavaScriptEnabled(true);
            //设置是否启用缓存
            if( NetWorkUtils.isNetworkAvailable(this)){
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            }
            else{
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
            }
            webSettings.setAllowFileAccess(true);
            webSettings.setUseWideViewPort(true);
            //设置本地数据库可用
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // 自动加载图片
            webSettings.setLoadsImagesAutomatically(true);
            // Scale 1 with a wide viewport starts the page zoomed fully out, so a page drawn at
            // the URL's width and height fits the view.
            mapWebView.setInitialScale(1);

            mapWebView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }
    private float scale = 1;
    private boolean sendEvent = false;

    /**
     * The image loader is configured first because displayImage needs a configured instance.
     * Images are cached in memory and on disk, scaled to the view, use one placeholder for empty
     * URI, failure and loading, and decode as RGB_565, two bytes per pixel instead of four for
     * ARGB_8888.
     */
    private void initOptions(){
        InitService.initImageLoader();
        imgOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)//策略、适应view
                .showImageForEmptyUri(R.drawable.default_placeholder_image)
                .showImageOnFail(R.drawable.default_placeholder_image)
                .showImageOnLoading(R.drawable.default_placeholder_image)
                .bitmapConfig(Bitmap.Config.RGB_565)//设置最低配置
                .build();
    }

    /**
     * One ImageView page per image entry. instantiateItem returns the view itself, so
     * isViewFromObject compares by identity and destroyItem removes that same view.
     */
    private class PointIconAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            LogUtil.i("getCount==" + pointInfo.imgs.size());
            return pointInfo.imgs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView view = new ImageView(PointDetailActivity.this);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String srcPath = "";
            if(pointInfo.imgs.get(position) != null){
                srcPath = pointInfo.imgs.get(position).src;
            }
            ImageLoader.getInstance().displayImage(srcPath, view, imgOptions);
            view.setLayoutParams(new ViewGroup.LayoutParams(mScrWidth, (int)(mScrWidth* H_W)));
            container.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PointDetailActivity.this, PhotosShowActivity.class);
                    intent.putExtra("currentIndex", position);
                    intent.putExtra("imgUrls", allPointIcon);
                    startActivity(intent);
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Copies each entry's src in order; the index of each URL matches its gallery page.
     */
    private void getAllPointIcon(){
        int size = pointInfo.imgs.size();
        allPointIcon = new String[size];
        for(int i=0; i<size; ++i){
            allPointIcon[i] = pointInfo.imgs.get(i).src;
        }
    }

    //设置indicator
    private void setSelection(int index, int currentItem){
        if(index>=0 && index<indicatorLayout.getChildCount()
                && currentItem>=0 && index<indicatorLayout.getChildCount()) {
            indicatorLayout.getChildAt(index).setSelected(false);
            indicatorLayout.getChildAt(currentItem).setSelected(true);
        }
    }

    /**
     * The three arrays are parallel: entry i of value fills textView[i] and makes layout[i]
     * visible. Rows with empty values are not touched. Every CR and LF is removed, so "a\r\nb"
     * shows as "ab". value and layout must be at least as long as textView.
     */
    private void setParamValue(TextView[] textView, ViewGroup[] layout, String[] value){
        if(textView == null || layout == null || value == null) return;
        for(int i=0; i<textView.length;++i){
            if(!TextUtils.isEmpty(value[i])){
                textView[i].setText(value[i].replaceAll("\r|\n", ""));
                if(layout[i] != null) layout[i].setVisibility(View.VISIBLE);
            }
        }
    }

    // Shows the detail rows that belong to the point's type
    private void setShowParams(int typeId){
        // Picks the row set for the type id and passes it to setParamValue. Type ids without a
        // case leave all three arrays null, so setParamValue returns and no rows are filled. Some
        // cases also retitle the open-time or introduction header before filling.
        PointBean.ExtentionBean bean = pointInfo.ext;
        TextView []textView = null;
        LinearLayout []layout = null;
        String []value = null;
        PointBean.PointDetailBean pointBean = pointInfo.point;
        if(pointBean == null || bean == null){
            return;
        }
        switch (typeId){
            case 1:
                textView = new TextView[]{addressText, trafficWayText, openTimeText, phoneText, websiteText, tipsText, ticketText, playTimeText};
                layout = new LinearLayout[]{addressLayout, trafficWayLayout, openTimeLayout, phoneLayout, websiteLayout, tipsLayout, ticketLayout, playTimeLayout};
                value = new String[]{bean.point_address, bean.point_way, bean.point_opentime, bean.point_mobile, bean.point_url, bean.point_tips, bean.point_ticket, bean.stay_time};
                break;
            case 2:
                openTimeTitleText.setText("营业时间");
                textView = new TextView[]{addressText, trafficWayText, openTimeText, phoneText, websiteText, tipsText, featureText, averageConsumeText};
                layout = new LinearLayout[]{addressLayout, trafficWayLayout, openTimeLayout, phoneLayout, websiteLayout, tipsLayout, featureLayout, averageConsumeLayout};
                value = new String[]{bean.point_address, bean.point_way, bean.point_opentime, bean.point_mobile, bean.point_url, bean.point_tips, bean.point_feature, bean.pre_cost};
                break;
            case 3:
                openTimeTitleText.setText("营业时间");
                textView = new TextView[]{addressText, trafficWayText, openTimeText, phoneText, websiteText, tipsText};
                layout = new LinearLayout[]{addressLayout, trafficWayLayout, openTimeLayout, phoneLayout, websiteLayout, tipsLayout};
                value = new String[]{bean.point_address, bean.point_way, bean.point_opentime, bean.point_mobile, bean.point_url, bean.point_tips};
                break;
            case 4:
                textView = new TextView[]{addressText, trafficWayText, openTimeText, phoneText, websiteText, tipsText};
                layout = new LinearLayout[]{addressLayout, trafficWayLayout, openTimeLayout, phoneLayout, websiteLayout, tipsLayout};
                value = new String[]{bean.point_address, bean.point_way, bean.point_opentime, bean.point_mobile, bean.point_url, bean.point_tips};
                break;
            case 5:
                textView = new TextView[]{addressText, trafficWayText, openTimeText, phoneText, websiteText, ticketText, playTimeText, tipsText};
                layout = new LinearLayout[]{addressLayout, trafficWayLayout, openTimeLayout, phoneLayout, websiteLayout, ticketLayout, playTimeLayout, tipsLayout};
                value = new String[]{bean.point_address, bean.point_way, bean.point_opentime, bean.point_mobile, bean.point_url, bean.point_ticket, bean.stay_time, bean.point_tips};
                break;
            case 6:
                introduceTitleText.setText("酒店介绍");
                textView = new TextView[]{addressText, phoneText};
                layout = new LinearLayout[]{addressLayout, phoneLayout};
                value = new String[]{bean.point_address, bean.point_mobile};
                break;
            case 7:
                introduceTitleText.setText("介绍");
                textView = new TextView[]{needDocumentText, tipsText};
                layout = new LinearLayout[]{needDocumentLayout, tipsLayout};
                value = new String[]{bean.point_material, bean.point_tips};
                break;
            case 8:
                textView = new TextView[]{featureText, tipsText};
                layout = new LinearLayout[]{featureLayout, tipsLayout};
                value = new String[]{bean.point_feature, bean.point_tips};
                break;
            case 9:
                textView = new TextView[]{featureText, tipsText};
                layout = new LinearLayout[]{featureLayout, tipsLayout};
                value = new String[]{bean.point_feature, bean.point_tips};
                break;
            case 10:
                textView = new TextView[]{featureText, tipsText};
                layout = new LinearLayout[]{featureLayout, tipsLayout};
                value = new String[]{bean.point_feature, bean.point_tips};
                break;
            case 11:
                introduceTitleText.setText("票价介绍");
                textView = new TextView[]{featureText, tipsText};
                layout = new LinearLayout[]{featureLayout, tipsLayout};
                value = new String[]{bean.point_feature, bean.point_tips};
                break;
            case 13:
                textView = new TextView[]{tipsText};
                layout = new LinearLayout[]{tipsLayout};
                value = new String[]{bean.point_tips};
                break;
            case 14:
                textView = new TextView[]{phoneText};
                layout = new LinearLayout[]{phoneLayout};
                value = new String[]{bean.point_mobile};
                break;
            case 17:
                introduceTitleText.setText("详细介绍");
                textView = new TextView[]{featureText, phoneText, tipsText};
                layout = new LinearLayout[]{featureLayout, phoneLayout, tipsLayout};
                value = new String[]{bean.point_feature, bean.point_mobile,bean.point_tips};
                break;
        }
        setParamValue(textView, layout, value);
    }

    /**
     * Preference flag that keeps the map tip from appearing more than once.
     */
    protected static final String POINT_TIP_KEY = "key_shown_point_tip_guide";
    /**
     * Shows the navigation tip over the map only when the launching intent asked for it and it has
     * not been shown before. The flag is stored right after showing, and the tip view is kept so a
     * map touch can remove it.
     */
    private void showGuideLayout() {
        boolean guide = getIntent().getBooleanExtra("showGuide", false);
        boolean hasShownGuide = PreferencesUtils.getBoolean(POINT_TIP_KEY);
        if(guide && !hasShownGuide) {
            GuideLayoutManager manager = new GuideLayoutManager(this);
            AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, AndroidPlatformUtil.dpToPx(125), AndroidPlatformUtil.dpToPx(35));
            guideView = manager.showTipLayout(mapWeb, layoutParams, 4, "您可直接使用APP\n内置导航", 10, 4, null);
            PreferencesUtils.putBoolean(POINT_TIP_KEY, true);
        }
    }

    /**
     * Opens the page for a point id without the guide tip.
     */
    public static void enter(Context context, String pointId){
        Intent intent = new Intent(context, PointDetailActivity.class);
        intent.putExtra("data_id", pointId);
        context.startActivity(intent);
    }

    /**
     * Same as the one-argument overload but also passes the flag that showGuideLayout reads.
     */
    public static void enter(Context context, String pointId, boolean guide) {
        Intent intent = new Intent(context, PointDetailActivity.class);
        intent.putExtra("data_id", pointId);
        intent.putExtra("showGuide", guide);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if(!sendEvent) {
            EventBus.getDefault().post(new EventBusModel.ActivityFinishedEvent());
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Also unregisters here, since the activity can be destroyed without finish running.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers to this method on the main thread. When the return guide is passed, the
     * finished event is posted and sendEvent is set so finish does not post it again.
     */
    public void onEventMainThread(EventBusModel.CloseActivityEvent event) {
        new GuideLayoutManager(this).showReturnGuide(new GuideLayoutManager.OnNextListener() {
            @Override
            public void onNext() {
                EventBus.getDefault().post(new EventBusModel.ActivityFinishedEvent());
                sendEvent = true;
            }
        });
    }
}
