/*
 * Shows the detail page for one point of interest, such as an attraction, restaurant or hotel,
 * fetched by the id in the host activity's "data_id" intent extra. The order of calls is fixed:
 * lazyLoad starts the detail request, DetailProtocolHandler calls initData only after a successful
 * response, and initData then fills every view from that response. That data is stored in
 * detailProtocol.result.data and cached in detail, and the click handlers, the page listener and
 * the photo adapter all read it. A one-shot AMap location fix is passed through locationHandler
 * into startLat, startLng and currentCountry, which the address tap uses as the route start.
 * canPraise and praiseEnabled track the praise toggle across a tap and its server reply.
 */
package com.talnono.znm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.ToastUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.znm.manager.UserManager;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talnono.app.R;
import com.talnono.znm.activity.LoginRegActivity;
import com.talnono.znm.activity.PhotosShowActivity;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.util.NetWorkUtils;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.bean.PointDetailBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.route.overlay.util.MapChangeDialog;
import com.talnono.znm.route.overlay.util.MapUtils;
import com.talnono.znm.route.overlay.route_bean.PoiMapBean;
import com.talnono.znm.service.LocationService;
import com.talnono.znm.view.ShareNavigationBar;
import com.talnono.znm.widget.CallDialog;
import com.talnono.znm.widget.ExpandTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import de.greenrobot.event.EventBus;

/**
 * 景点、餐厅等兴趣点资源点详情页
 *
 */
public class PointDetailFragment extends BaseProgressFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, AMapLocationListener {

    /**
     * Only lazyLoad creates this request, and only when data_id is non-empty. initData,
     * onPageSelected, onClick and PhotoPagerAdapter read its result.data without checks, which
     * holds because none of them can run before the success handler calls initData.
     */
    private ProtocolRequest<PointDetailBean> detailProtocol;


    /**
     * Gallery of the point's photos. initData gives it a height of two thirds of the screen width.
     */
    private ViewPager viewPager;


    /**
     * Shows "current/total" using a 1-based page number, updated in onPageSelected.
     */
    private TextView imgCount;

    /**
     * Injected by the owner through setShareBar and may stay null, in which case initData skips
     * all share and map setup.
     */
    ShareNavigationBar shareBar;

    private TextView nameCn;
    private TextView nameEn;
    private LinearLayout perCostLayout;
    private LinearLayout phoneLayout;
    private LinearLayout webUrlLayout;
    private LinearLayout addressLayout;
    private LinearLayout arrivalModeLayout;
    private LinearLayout tipsLayout;
    private LinearLayout authorLayout;

    private LinearLayout timeLayout;
    private LinearLayout adviceLayout;

    private LinearLayout expandLayout;

    private TextView perCostText;
    private TextView phoneText;
    private TextView webUrlText;
    private TextView addressText;
    private TextView arrivalModeText;
    private TextView tipsText;
    ImageView praiseImage;
    TextView praiseNumberText;
    /**
     * True while the current user has not praised this point. It picks op=y or op=n for the praise
     * request and is flipped only when the server replies with code 1.
     */
    boolean canPraise;
    /**
     * Read from the "data_id" intent extra in lazyLoad and reused in the detail, praise and
     * fallback share URLs.
     */
    String dataId;
    /**
     * Built in initData. Its click source, near_parse, only gets a listener there too, so a praise
     * tap cannot reach it before it exists.
     */
    ProtocolRequest<BaseProtocolBean> praiseProtocol;
    Activity activity;
    private TextView creatorName;
    private TextView creatorContent;
    private ImageView creatorPhoto;

    private TextView menderName;
    private TextView menderContent;
    private ImageView menderPhoto;

    private RelativeLayout menderLayout;

    private TextView avgConsumption;
    private TextView timeTitle;
    private TextView timeContent;
    private TextView adviceTitle;
    private TextView adviceContent;
    private TextView baseInfo;
    private TextView addrText;
    private LinearLayout nearParseLayout;
    /**
     * Blocks a second praise request while one is pending. onClick clears it when it sends a
     * request, and the praise callback sets it back whatever code comes back.
     */
    boolean praiseEnabled = true;
    /**
     * Cached copy of the loaded detail. The address tap writes route-start fields into this same
     * object.
     */
    private PointDetailBean.PointDetailInfoBean detail;
    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_point_detail;
    }

    /**
     * Must be called before the detail response arrives, because initData only reads shareBar
     * once.
     */
    public final void setShareBar(ShareNavigationBar bar) {
        this.shareBar = bar;
    }

    /**
     * Binds the view fields from rootView. The data-driven setup is left to initData, which needs
     * the loaded detail.
     */
    @Override
    protected final void initViews() {
        viewPager = (ViewPager) rootView.findViewById(R.id.pointVp);
        imgCount = (TextView) rootView.findViewById(R.id.imgCountTv);
        nameCn = (TextView) rootView.findViewById(R.id.nameCnTv);
        nameEn = (TextView) rootView.findViewById(R.id.nameEnTv);
        expandLayout = (LinearLayout) rootView.findViewById(R.id.linear_ex);
        baseInfo = (TextView) rootView.findViewById(R.id.baseInfoTv);

        timeTitle = (TextView) rootView.findViewById(R.id.time_title_text);
        timeContent = (TextView) rootView.findViewById(R.id.time_content_text);
        adviceTitle = (TextView) rootView.findViewById(R.id.advice_title_layout);
        adviceContent = (TextView) rootView.findViewById(R.id.advice_content_layout);


        addrText = (TextView) rootView.findViewById(R.id.tv_poind_detail_addr);
        rootView.findViewById(R.id.city_pos);
        cityName = (TextView) rootView.findViewById(R.id.city_pos_name);
        perCostLayout = (LinearLayout) rootView.findViewById(R.id.perCostLl);
        phoneLayout = (LinearLayout) rootView.findViewById(R.id.phoneLl);
        webUrlLayout = (LinearLayout) rootView.findViewById(R.id.webUrlLl);
        addressLayout = (LinearLayout) rootView.findViewById(R.id.addressLl);

        arrivalModeLayout = (LinearLayout) rootView.findViewById(R.id.Arrivalmode);
        tipsLayout = (LinearLayout) rootView.findViewById(R.id.Tips);
        authorLayout = (LinearLayout) rootView.findViewById(R.id.author);
        timeLayout = (LinearLayout) rootView.findViewById(R.id.time_layout);
        adviceLayout = (LinearLayout) rootView.findViewById(R.id.advice_layout);
        nearParseLayout = (LinearLayout) rootView.findViewById(R.id.near_parse);


        menderLayout = (RelativeLayout) rootView.findViewById(R.id.mender_layout);


        avgConsumption = (TextView) rootView.findViewById(R.id.tv_ave_consumption);
        perCostText = (TextView) rootView.findViewById(R.id.perCostTv);
        phoneText = (TextView) rootView.findViewById(R.id.phoneTv);
        webUrlText = (TextView) rootView.findViewById(R.id.webUrlTv);
        addressText = (TextView) rootView.findViewById(R.id.addressTv);
        arrivalModeText = (TextView) rootView.findViewById(R.id.Arrivalmode_content);
        tipsText = (TextView) rootView.findViewById(R.id.Tips_content);
        praiseImage = (ImageView) rootView.findViewById(R.id.Route_Some_praise_image);
        praiseNumberText = (TextView) rootView.findViewById(R.id.Route_Some_praise_number);

        creatorName = (TextView) rootView.findViewById(R.id.creator_name);
        creatorContent = (TextView) rootView.findViewById(R.id.creator_content);
        menderName = (TextView) rootView.findViewById(R.id.mender_name);
        menderContent = (TextView) rootView.findViewById(R.id.mender_content);
        creatorPhoto = (ImageView) rootView.findViewById(R.id.creator_photo);
        menderPhoto=(ImageView) rootView.findViewById(R.id.mender_photo);

        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        rootView.findViewById(R.id.tv1);
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        rootView.findViewById(R.id.tv_poind_detail_tel);
        ZnmApplication.getInstance();
        rootView.findViewById(R.id.tv_poind_detail_web);
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        rootView.findViewById(R.id.tv_poind_detail_Arrival_mode);
        ZnmApplication.getInstance();
        rootView.findViewById(R.id.tv_poind_detail_Tips);
        ZnmApplication.getInstance();
        rootView.findViewById(R.id.author_title);
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();

    }


    /**
     * Boxed and null until the first successful location fix. The address tap treats null as
     * "position unknown".
     */
    Double startLat, startLng;
    private AMapLocationClient locationClient=null;
    private AMapLocationClientOption locationOption=null;
    /**
     * Country of the last fix, set to null when the fix is inside China (its country name contains
     * "中国").
     */
    String currentCountry;
    private TextView cityName;


    /**
     * Runs from DetailProtocolHandler after a successful load, so detail is non-null here. It
     * starts a location fix, sets share and map info, the gallery, the optional rows, the author
     * and mender block, the praise state, and finally the labels that depend on the point type.
     */
    @Override
    protected final void initData() {
        locationClient = new AMapLocationClient(this.getActivity());
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationListener(this);
        // With once-location on, the client delivers a single fix to onLocationChanged, and the
        // interval is not the driver.
        locationOption.setInterval(1000);
        locationOption.setOnceLocation(true);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
        locationHandler.sendEmptyMessage(0);

        // Formats author and mender times as year.month.day separated by dots.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

        activity=getActivity();

        detail=detailProtocol.result.data;

        // Avatar options: the same default background is shown while loading, for an empty URI and
        // on failure.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_bg_1242_752)
                .showImageForEmptyUri(R.drawable.default_bg_1242_752)
                .showImageOnFail(R.drawable.default_bg_1242_752)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).build();

        UserManager.getInstance(getActivity());

        if(shareBar!=null) {
            // A share_url from the server takes priority. Otherwise the link is built from the
            // base URL and dataId.
            if (!TextUtils.isEmpty(detail.share_url)) {
                // The first image is read whenever shareBar is set; an empty image list passes null.
                shareBar.setShareInfo(detail.name_cn, detail.point_desc, detail.share_url, ListUtils.isEmpty(detail.imgs) ? null : detail.imgs.get(0));
            } else {
                // For example, a dataId of "42" gives the base URL followed by
                // "tripwap/poi?id=42".
                String url = ApiUrls.getBaseUrl() + "tripwap/poi?id=" + dataId;
                shareBar.setShareInfo(detail.name_cn, detail.point_desc, url, ListUtils.isEmpty(detail.imgs) ? null : detail.imgs.get(0));
            }

            // The map entry is shown only when both coordinates are present. location_country is
            // stamped from LocationService before the bean is passed to getday.
            if (detail != null && !TextUtils.isEmpty(detail.lat) && !TextUtils.isEmpty(detail.lng)) {
                shareBar.setisshowmap(true);
                detail.location_country = LocationService.getCountryName();
                shareBar.getday(detail);
            }else
                shareBar.setisshowmap(false);

        }

        final DisplayImageOptions options2 = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.zoom_default)
                .showImageOnFail(R.drawable.zoom_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).build();



        // 3:2 gallery. For example, a screenWidth of 1080 gives a height of (int)(1080 * 2 / 3) =
        // 720.
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, (int) (screenWidth * 2.0f / 3.0f)));
        viewPager.setAdapter(new PhotoPagerAdapter());
        viewPager.setOnPageChangeListener(this);
        // Starts at page 1, to match the adapter's first page.
        imgCount.setText("1/" + detail.imgs.size());

        nameCn.setText(detail.name_cn);
        nameEn.setText(detail.name_en);

        perCostLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        webUrlLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        nearParseLayout.setOnClickListener(this);
        praiseImage.setOnClickListener(this);

        // An empty city_text leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(detail.city_text))
            cityName.setText(detail.city_text);

        // Each optional row is filled when its field is non-empty and otherwise hidden with GONE,
        // so it takes no space.
        if (!TextUtils.isEmpty(detail.phone)) {
            phoneText.setText(detail.phone);
        } else {
            phoneLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(detail.url)) {
            webUrlText.setText(detail.url);
        } else {
            webUrlLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(detail.address)) {
            addressText.setText(detail.address);
        } else {
            addressLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(detail.point_way)) {
            arrivalModeText.setText(detail.point_way);
        } else {
            arrivalModeLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(detail.tips)) {
            tipsText.setText(detail.tips);
        } else {
            tipsLayout.setVisibility(View.GONE);
        }
        // Whether author info exists is decided by searching the bean's toString text for the
        // field names. This depends on how that toString renders the bean, and when neither name
        // appears the whole author section is hidden.
        if (detail.toString().contains("authorInfo")||detail.toString().contains("modifyInfo")){
            if (!TextUtils.isEmpty(detail.authorInfo.name)) {
                creatorName.setText(detail.authorInfo.name);
                if (detail.authorInfo.icon == null || detail.authorInfo.icon.length() == 0) {
                    creatorPhoto.setBackgroundResource(R.drawable.znm_icon);
                } else {
                    ImageLoader.getInstance().displayImage(detail.authorInfo.icon, creatorPhoto, options);
                }
                // time is in seconds. Multiplying by 1000L makes it milliseconds in long
                // arithmetic, so large second counts cannot overflow int.
                Date date = new Date(detail.authorInfo.time * 1000L);
                creatorContent.setText(sdf.format(date) + " 创建了本条旅游资源");
            }

            // The mender row is made visible only when modifyInfo is present and has a name.
            if (detail.toString().contains("modifyInfo") && !TextUtils.isEmpty(detail.modifyInfo.name)) {
                menderName.setText(detail.modifyInfo.name);
                if (detail.modifyInfo.icon == null || detail.modifyInfo.icon.length() == 0) {
                    menderPhoto.setBackgroundResource(R.drawable.znm_icon);
                } else {
                    ImageLoader.getInstance().displayImage(detail.modifyInfo.icon, menderPhoto, options);
                }
                Date date = new Date(detail.modifyInfo.time * 1000L);
                menderContent.setText(sdf.format(date) + " 修改了本条旅游资源");
                menderLayout.setVisibility(View.VISIBLE);
            }
        }else{
            authorLayout.setVisibility(View.GONE);
        }


        // The child-count check stops a repeated initData call from adding a second
        // ExpandTextView.
        if (!TextUtils.isEmpty(detail.point_content) && expandLayout.getChildCount() == 0) {
            ExpandTextView expandTextView = new ExpandTextView(getActivity());
            expandLayout.addView(expandTextView.bindContent(detail.point_content));
        }
        // is_praise "1" means the user has already praised. Any other value, including null,
        // allows praising.
        if ("1".equals(detail.is_praise)) {
            canPraise = false;
            praiseImage.setImageResource(R.drawable.praise);
        } else {
            canPraise = true;
            praiseImage.setImageResource(R.drawable.defalt_praise);
        }
        // An empty count shows blank rather than "0".
        praiseNumberText.setText(TextUtils.isEmpty(detail.praise_num)?"":detail.praise_num);
        // This check runs before the type switch, so it only sees the visibility that
        // perCostLayout has at this point.
        if (perCostLayout.getVisibility() == View.GONE && phoneLayout.getVisibility() == View.GONE && webUrlLayout.getVisibility() == View.GONE && addressLayout.getVisibility() == View.GONE) {
             baseInfo.setVisibility(View.GONE);
        }
        // On code 1 the icon and count flip to the opposite state. The shown count is the
        // praise_num loaded with the detail plus or minus one, and praise_num must parse as an
        // integer.
        praiseProtocol = new ProtocolRequest<BaseProtocolBean>(getActivity(), BaseProtocolBean.class, new ProtocolRequest.ProtocolHandler<BaseProtocolBean>() {
            @Override
            public void onReceivedData(BaseProtocolBean response, boolean stateOn) {
                if (response.code == 1) {
                    if (canPraise) {
                        praiseImage.setImageResource(R.drawable.praise);
                        if(!TextUtils.isEmpty(detail.praise_num)){
                            praiseNumberText.setText(Integer.parseInt(detail.praise_num)+1+"");
                        }
                        canPraise = false;
                    } else {
                        praiseImage.setImageResource(R.drawable.defalt_praise);
                        if(!TextUtils.isEmpty(detail.praise_num)){
                            praiseNumberText.setText(Integer.parseInt(detail.praise_num)-1+"");
                        }
                        canPraise = true;
                    }

                }
                // Re-enables praise taps even on a failed reply, so the user can retry.
                praiseEnabled =true;
            }
        });
        // labels and visible rows depend on the point type
        if(!TextUtils.isEmpty(detail.point_type))
        switch (Integer.parseInt(detail.point_type)) {
            // Type 8 shows per_cost as the ticket price, best_season as opening hours and
            // suggest_time as the suggested visit length. point_type must be integer text, because
            // a non-number makes parseInt throw. An empty point_type skips the switch and leaves
            // every row as it is.
            case 8:
                if (!TextUtils.isEmpty(detail.per_cost)) {
                    perCostText.setText(detail.per_cost);
                    avgConsumption.setText("门票价格");
                }else
                    perCostLayout.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(detail.best_season)){
                    timeTitle.setText("开放时间");
                    timeContent.setText(detail.best_season);
                }else
                    timeLayout.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(detail.suggest_time)){
                    adviceTitle.setText("建议游玩时长");
                    adviceContent.setTextColor(Color.parseColor("#999999"));
                    adviceContent.setText(detail.suggest_time);
                }else
                    adviceLayout.setVisibility(View.GONE);
                break;
            // Type 9 shows per_cost as spend per person, best_season as business hours and
            // characteristic as recommended dishes.
            case 9:
                if (!TextUtils.isEmpty(detail.per_cost)) {
                    perCostText.setText(detail.per_cost);
                    avgConsumption.setText("人均消费");
                }else
                    perCostLayout.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(detail.best_season)){
                    timeTitle.setText("营业时间");
                    timeContent.setText(detail.best_season);
                }else
                    timeLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(detail.characteristic)){
                    adviceTitle.setText("推荐菜");
                    adviceContent.setTextColor(Color.parseColor("#999999"));
                    adviceContent.setText(detail.characteristic);
                }else
                    adviceLayout.setVisibility(View.GONE);

                break;
            // Type 10 keeps only the business-hours row.
            case 10:
                if(!TextUtils.isEmpty(detail.best_season)){
                    timeTitle.setText("营业时间");
                    timeContent.setText(detail.best_season);
                }else
                    timeLayout.setVisibility(View.GONE);
                perCostLayout.setVisibility(View.GONE);
                adviceLayout.setVisibility(View.GONE);
                break;
            // Type 11 fills the rows from other fields: per_cost goes into the time row as price
            // per night, characteristic into the cost row as hotel policy, and stipulate into the
            // advice row as hotel facilities.
            case 11:
                if(!TextUtils.isEmpty(detail.per_cost)){
                    timeTitle.setText("参考价格/晚");
                    timeContent.setTextColor(Color.parseColor("#999999"));
                    timeContent.setText(detail.per_cost);
                }else
                    timeLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(detail.characteristic)) {
                    perCostText.setText(detail.characteristic);
                    avgConsumption.setText("酒店政策");
                } else
                    perCostLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(detail.stipulate)){
                    adviceTitle.setText("酒店设施");
                    adviceContent.setTextColor(Color.parseColor("#999999"));
                    adviceContent.setText(detail.stipulate);
                }else
                    adviceLayout.setVisibility(View.GONE);
                break;
            // Type 12 shows a price and opening hours, with no advice row.
            case 12:
                if(!TextUtils.isEmpty(detail.per_cost)){
                    perCostText.setText(detail.per_cost);
                    avgConsumption.setText("价格");
                }else
                    perCostLayout.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(detail.best_season)){
                    timeTitle.setText("开放时间");
                    timeContent.setText(detail.best_season);
                }else
                    timeLayout.setVisibility(View.GONE);
                adviceLayout.setVisibility(View.GONE);
                break;
            // Type 13 keeps only the operating-hours row.
            case 13:
                if(!TextUtils.isEmpty(detail.best_season)){
                    timeTitle.setText("运行时间");
                    timeContent.setText(detail.best_season);
                }else
                    timeLayout.setVisibility(View.GONE);
                perCostLayout.setVisibility(View.GONE);
                adviceLayout.setVisibility(View.GONE);
                break;
            // Type 14 shows a meeting time, suggest_time in the cost row as visit length, per_cost
            // in the advice row as reference price, and relabels the address row as the meeting
            // address.
            case 14:
                if(!TextUtils.isEmpty(detail.best_season)){
                    timeTitle.setText("集合时间");
                    timeContent.setText(detail.best_season);
                }else
                    timeLayout.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(detail.suggest_time)){
                    perCostText.setText(detail.suggest_time);
                    avgConsumption.setText("游玩时长");
                }else
                    perCostLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(detail.per_cost)) {
                     adviceTitle.setText("参考价格");
                    adviceContent.setTextColor(Color.parseColor("#999999"));
                    adviceContent.setText(detail.per_cost);
                }else
                    adviceLayout.setVisibility(View.GONE);

                addrText.setText("集合地址");
                break;
            // Type 17 keeps only the reference-price row.
            case 17:
                if(!TextUtils.isEmpty(detail.per_cost)){
                    perCostText.setText(detail.per_cost);
                    avgConsumption.setText("参考价格");
                }else
                    perCostLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
                adviceLayout.setVisibility(View.GONE);
                break;
            // Any other type shows at most a reference price.
            default:
                if(!TextUtils.isEmpty(detail.per_cost)){
                    perCostText.setText(detail.per_cost);
                    avgConsumption.setText("参考价格");
                }else
                    perCostLayout.setVisibility(View.GONE);
                adviceLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
                adviceLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Registers for EventBus and starts LocationService on each call. The detail request is sent
     * only from LS_NONE, and a failed load puts the state back to LS_NONE so a later lazyLoad
     * tries again.
     */
    @Override
    protected final void lazyLoad() {
        super.lazyLoad();

        EventBus.getDefault().register(this);
        // 启动定位服务
        getActivity().startService(new Intent(getActivity(), LocationService.class));

        if (loadState == LOAD_STATE.LS_NONE) {
            loadState = LOAD_STATE.LS_LOADING;
            Intent intent = getActivity().getIntent();
            if (null != intent) {
                dataId = intent.getStringExtra("data_id");
                if (!TextUtils.isEmpty(dataId)) {
                    detailProtocol = new ProtocolRequest<PointDetailBean>(getActivity(),
                            PointDetailBean.class, new DetailProtocolHandler());
                    detailProtocol.request(ApiUrls.getUrl("tripapi/point?point_id=" + dataId));
                }
            }
        }
    }

    /**
     * Success needs stateOn plus a non-null response and data. Otherwise it shows the failure view
     * and resets the load state for a retry.
     */
    private class DetailProtocolHandler implements ProtocolRequest.ProtocolHandler<PointDetailBean> {
        @Override
        public void onReceivedData(PointDetailBean response, boolean stateOn) {
            if (stateOn && response != null && response.data != null) {
                addLoadSuccessStat();
                loadState = LOAD_STATE.LS_LOADED;
                initData();
            } else {
                addLoadFailedStat();
                showLoadFailedView();
                loadState = LOAD_STATE.LS_NONE;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * position is 0-based. For example, position 2 with five images shows "3/5".
     */
    @Override
    public void onPageSelected(int position) {
        ArrayList<String> imgs = detailProtocol.result.data.imgs;
        imgCount.setText((position + 1 + "/" + imgs.size()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Handles taps on the rows that initData wired. Rows hidden because their field was empty
     * cannot be tapped.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.near_parse:
                // A user who is not logged in is sent to login and no request is made. The login
                // listener does nothing, so praising needs another tap after logging in.
                if (praiseEnabled) {

                    if (!UserManager.getInstance(ZnmApplication.getAppContext()).isLogin()) {
                        LoginRegActivity.enter(getActivity(), new UserManager.LoginListener() {
                            @Override
                            public void onFinished(LoginRegBean.UserInfoBean info) {
                            }
                        });
                        break;
                    }
                    if (canPraise) {
                        // Type "2" is sent with op "y" to add a praise or "n" to remove one, based
                        // on canPraise.
                        praiseProtocol.request(ApiUrls.getUrl(String.format("tripapi/praise?id=%s&type=%s&op=%s", dataId, "2", "y")));
                    } else {
                        praiseProtocol.request(ApiUrls.getUrl(String.format("tripapi/praise?id=%s&type=%s&op=%s", dataId, "2", "n")));
                    }

                    // Disabled until the praise callback runs.
                    praiseEnabled = false;

                }
                break;
            case R.id.perCostLl:
                break;
            case R.id.phoneLl:
                // Asks for confirmation before calling the loaded phone number.
                CallDialog callDialog = new CallDialog(getActivity());
                String phone_number = detailProtocol.result.data.phone;
                callDialog.setContent("是否拨打电话", phone_number);
                callDialog.show();
                break;
            case R.id.webUrlLl:
                String url = detailProtocol.result.data.url;
                if (!TextUtils.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

                break;
            case R.id.addressLl:
                if (NetWorkUtils.isNetworkAvailable(getActivity())) {
                    // Needs a network connection and the point's coordinates. Without coordinates
                    // it shows the retry toast.
                    if (detail != null && !TextUtils.isEmpty(detail.lat) && !TextUtils.isEmpty(detail.lng)) {
                        // Coordinates count as known once both are set, so no fix yet leaves the
                        // tap with no effect.
                        if (startLat != null && startLng != null) {
                            PoiMapBean endPoiMapBean = new PoiMapBean();
                            detail.start_city_cn = "我的位置";
                            detail.start_lat = startLat + "";
                            detail.start_lng = startLng + "";
                            detail.location_country = currentCountry;
                            MapChangeDialog mcd = new MapChangeDialog(getActivity(), MapUtils.convert(detail), false);
                        }
                    } else {
                        ToastUtil.show(getActivity(), "网络连接不通畅，请稍后重试");
                    }
                } else {
                    NetWorkUtils.showNoNetworkTip(getActivity());
                }
                break;
        }
    }


    /**
     * Created once in initData. It keeps a reference to the loaded image list, and getCount
     * reports 0 when that list is null or empty.
     */
    final class PhotoPagerAdapter extends PagerAdapter {
        private ArrayList<String> imgs;
        private DisplayImageOptions options;
        private PhotoClickListener clickListener;

        /**
         * Opens PhotosShowActivity with every image URL as a String[] extra "imgUrls". The same
         * list is sent whichever page was tapped.
         */
        final class PhotoClickListener implements View.OnClickListener {
            private PointDetailFragment fragment = PointDetailFragment.this;

            @Override
            public final void onClick(View view) {
                PointDetailBean.PointDetailInfoBean data = fragment.detailProtocol.result.data;
                Intent req = new Intent(fragment.getActivity(), PhotosShowActivity.class);
                String[] urls = new String[data.imgs.size()];
                int i = 0;
                for (String url : data.imgs) {
                    urls[i] = url;
                    i++;
                }
                req.putExtra("imgUrls", urls);
                fragment.startActivity(req);
            }
        }


        /**
         * Reads imgs only when the result and its data exist. The constructor still calls
         * result.data on detailProtocol itself.
         */
        PhotoPagerAdapter() {
            if (detailProtocol.result != null && detailProtocol.result.data != null)
                imgs = detailProtocol.result.data.imgs;

            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.default_bg_1242_752)
                    .showImageOnFail(R.drawable.default_bg_1242_752)
                    .showImageOnLoading(R.drawable.default_bg_1242_752)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true).build();
            clickListener = new PhotoClickListener();
        }

        /**
         * Removes the page, because instantiateItem returns the page view itself as the item key.
         */
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public final int getCount() {
            return ListUtils.isEmpty(imgs) ? 0 : imgs.size();
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            ImageView photoIv = new ImageView(container.getContext());
            photoIv.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.getInstance().displayImage(imgs.get(position), photoIv, options);
            container.addView(photoIv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            photoIv.setOnClickListener(clickListener);
            return photoIv;
        }

        /**
         * Identity check, matching the view-as-key choice in instantiateItem.
         */
        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Unregisters from EventBus and releases the location client. The fields are set to null so no
     * later callback uses the destroyed client.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(locationClient!=null){
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    public void onEvent(EventBusModel.UserUpdate event) {
    }

    /**
     * Closes the host activity when an order-details jump is announced.
     */
    public void onEvent(EventBusModel.BaseJumpOrderDetailsEvent event) {
        getActivity().finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * Passes the fix to locationHandler as message 1, so the fields are updated in handleMessage.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (null != aMapLocation) {
            Message message = locationHandler.obtainMessage();
            message.obj = aMapLocation;
            message.what = 1;
            locationHandler.sendMessage(message);
        }
    }

    Handler uiHandler = new Handler();

    /**
     * For message 1, it stores coordinates only when the error code is 0. A failed fix leaves the
     * earlier values, or null, in place.
     */
    private Handler locationHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AMapLocation location = (AMapLocation) msg.obj;
                    if (location.getErrorCode() == 0) {
                        startLat = location.getLatitude();
                        startLng = location.getLongitude();
                        currentCountry = location.getCountry();
                        if (currentCountry != null && currentCountry.contains("中国"))
                            currentCountry = null;
                    }
                    break;
            }

        }
    };

}
