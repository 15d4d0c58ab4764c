/*
 * Builds and runs a scrollable home screen. loadData fetches the home payload into homeInfo, and
 * setupViews reads that payload, so homeInfo must be non-null when setupViews runs. setupViews
 * clears contentLayout and stacks the sections from top to bottom: editor picks, a footer banner,
 * designer groups, a fixed image, studios and user reviews. One scroll listener does three jobs:
 * it collapses the header, pauses the autoplaying pagers while the page moves, and requests the
 * next page of travel experiences when the bottom is reached. The experiences are appended to a
 * staggered grid that shares experienceBeanList with its adapter. EventBus handlers change the
 * fixed image and the free-customize icon when user state changes.
 */
package com.talnono.znm.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.handmark.pulltorefresh.library.PullToRefreshViewPager;
import com.calberia.buildins.commonnavigator.CommonNavigator;
import com.calberia.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.calberia.buildins.commonnavigator.abs.IPagerIndicator;
import com.calberia.buildins.commonnavigator.abs.IPagerTitleView;
import com.calberia.buildins.commonnavigator.indicators.ImageIndicator;
import com.calberia.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.calberia.controller.MagicIndicator;
import com.calberia.controller.ViewPagerHelper;
import com.talnono.app.R;
import com.talnono.znm.activity.BestScheduleListActivity;
import com.talnono.znm.activity.DesignerDetailActivity;
import com.talnono.znm.activity.HomeCommentListActivity;
import com.talnono.znm.activity.NewDesignerCustomSearchActivity;
import com.talnono.znm.activity.PlanActivity;
import com.talnono.znm.activity.RecommendDesignerListActivity;
import com.talnono.znm.activity.RecommendListActivity;
import com.talnono.znm.activity.StudioDetailActivity;
import com.talnono.znm.activity.StudioListActivity;
import com.talnono.znm.activity.SubmitRequirementActivity;
import com.talnono.znm.activity.TabMainActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.advisory.presenter.AdvisoryPresenter;
import com.talnono.znm.app.AppInstances;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.base.RecyclerCommonAdapter;
import com.talnono.znm.base.RecyclerViewHolder;
import com.talnono.znm.base.UniversalItemDecoration;
import com.talnono.znm.bean.Constants;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.HomeDataBean;
import com.talnono.znm.bean.HomeTravelExperienceBean;
import com.talnono.znm.protocol.ZnmCachedHttpQuery;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.HomeRecommendAdapter;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.MobclickAgentWrap;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.util.ValueUtil;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.view.AutoViewPager;
import com.talnono.znm.view.CommentView;
import com.talnono.znm.view.ExperienceVeiw;
import com.talnono.znm.view.NetworkImageView;
import com.talnono.znm.view.ShadowDrawable;
import com.talnono.znm.view.StarRatingBar;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 首页fragment
 */

public class HomeFragment extends BaseProgressFragment implements View.OnClickListener {

    /** 下面是详情和咨询两个按钮 */
    private View detailText;
    private View customizeText;
    private View advisoryText;

    private NetworkImageView freeCustomizeIcon;

    /** 滚动的标语 */
    private View sloganImageLayout;
    private View sloganDescText;
    private NetworkImageView sloganImage;
    private NetworkImageView sloganImage2;

    private View textBgView;

    private View customContainerLayout;
    private View homeLogoLayout;
    private ImageView homeLogoIcon;
    private ImageView homeAppIcon;
    /*主体容器 */
    private LinearLayout contentLayout;
    private AutoViewPager headerActivityPager;
    public AutoViewPager recommendPager;
    private AutoViewPager activityPager;
    private ImageView searchIcon;
    /*搜索框 */
    private View searchLayout;
    private ImageView blackSearchIcon;

    private View headerLayout;
    private Drawable headerBgDrawable;
    private SwipeRefreshLayout refreshLayout;
    private AdvisoryPresenter presenter = null;
    private NestedScrollView nestedScrollView;
    private FrameLayout.LayoutParams headerLayoutParams;

    /** 图片等比 */
    private final float heightWidthRatio = 4 / 3f;
    private int pagerGap;
    /**
     * The largest elevation the header gets, reached only when fully collapsed. setAnimationValue
     * multiplies it by (1 - alpha), so the expanded header has no elevation and the collapsed one
     * has 4dp.
     */
    final int shadowElevation = AndroidPlatformUtil.dpToPx(4);
    /**
     * The scroll distance over which the header goes from expanded to collapsed. Once scrollY
     * reaches this value or goes past it, the scroll listener stops interpolating and snaps to
     * minHeaderScale with alpha 0.
     */
    final int scrollThreshold = AndroidPlatformUtil.dpToPx(44);
    //最上面的主view的高度
    float headerHeight = AndroidPlatformUtil.dpToPx(114);
    //最小状态的缩放比例
    final float minHeaderScale = 0.62222224F;
    /**
     * Pivot used when scaling the logo layout. It sits 24dp from the left edge, so the logo
     * shrinks toward its left side instead of its center.
     */
    final float logoPivotX = AndroidPlatformUtil.dpToPx(24);

    private int b1Color;
    /**
     * lastScale and lastAlpha hold the values last passed to setAnimationValue, so the listener
     * can skip relayout when nothing changed. Both start at 0f, so the first scroll callback at
     * offset 0 always applies scale 1 and alpha 1.
     */
    private float lastScale;
    private float lastAlpha;
    /**
     * Offset seen by the previous scroll callback. The listener compares it with the new offset,
     * and scrollSettledCheck compares it with the live offset 100 ms later, to decide whether
     * scrolling has stopped.
     */
    private int lastScrollY;
    /** Resumes the pagers' autoplay once the scroll offset is the one the last scroll callback saw. */
    private final Runnable scrollSettledCheck = new Runnable() {
        @Override
        public void run() {
            // lastScrollY is overwritten on every scroll callback. Equality here therefore means
            // no callback moved the view during the 100 ms delay.
            if (lastScrollY == nestedScrollView.getScrollY()) {
                recommendPager.startAutoPlay();
                headerActivityPager.startAutoPlay();
                activityPager.startAutoPlay();
            }
        }
    };

    /**
     * Home payload. It is null until the first successful response. loadData uses its nullness to
     * choose between STATE_CONTENT for a first load and STATE_DATA_LOADED for later loads.
     */
    private HomeDataBean.HomeDataItemBean homeInfo;
    /**
     * Cleared when an experience page comes back empty, which stops the scroll listener from
     * requesting more. Only loadData sets it back to true.
     */
    private boolean hasMoreData = true;

    /**
     * Backing list shared with the experience grid's adapter. requestExperienceData appends pages
     * to it in place. setupViews and the refresh event clear it, and the adapter reads the same
     * instance.
     */
    private List<HomeTravelExperienceBean.TravelExperienceItemBean> experienceBeanList = new ArrayList<>();
    private View experienceView;
    /**
     * Experience grid adapter. It stays null until the first non-empty page builds the grid.
     * loadData resets it to null, so the next non-empty page inflates a fresh grid section instead
     * of notifying the old one.
     */
    private RecyclerCommonAdapter adapter;

    /**
     * Created by addActivityLayout. The UserUpdate handler returns early while it is null, which
     * means the sections have not been built yet.
     */
    private NetworkImageView activityIcon;
    private boolean experienceLoaded = false;
    /**
     * Number of the experience page most recently requested. It is incremented before each request
     * and rolled back on an empty or failed response, so the same page is asked for again next
     * time.
     */
    private int currentPage = 0;
    private int fragmentStyle;
    private final int VELOCITY_LIMIT_10000 = 10000;
    private final int VELOCITY_LIMIT_5000 = 5000;

    /**
     * newInstance writes the style under this key, and setupViews reads it back. A missing key
     * falls back to FRAGMENT_STYLE_NORMAL.
     */
    private final static String PARAMS_KEY_STYLE = "fragmentStyle";
    private final int FRAGMENT_STYLE_NORMAL = 0;
    private final int FRAGMENT_STYLE_RECOMMEND = 1;
    /**
     * Color read in setupViews. The studio shadow listener uses it when a download fails or yields
     * no bitmap.
     */
    int maskColor;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     * Configuration is passed through newInstance's arguments instead.
     */
    public HomeFragment() {
    }

    /**
     * The style goes into the arguments Bundle rather than a field, so it survives when the
     * framework recreates the fragment. setupViews reads it from getArguments.
     */
    public static Fragment newInstance(int style) {
        Fragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAMS_KEY_STYLE, style);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_layout;
    }

    @Override
    protected void bindViews() {
        detailText = rootView.findViewById(R.id.detail_text);
        customizeText = rootView.findViewById(R.id.customize_text);
        advisoryText = rootView.findViewById(R.id.advisory_text);
        freeCustomizeIcon = rootView.findViewById(R.id.free_customize_icon);
        sloganImageLayout = rootView.findViewById(R.id.slogan_image_layout);
        sloganDescText = rootView.findViewById(R.id.slogan_desc_text);
        sloganImage = rootView.findViewById(R.id.slogan_image);
        sloganImage2 = rootView.findViewById(R.id.slogan_image2);
        textBgView = rootView.findViewById(R.id.text_bg_view);
        customContainerLayout = rootView.findViewById(R.id.custom_container_layout);
        homeLogoLayout = rootView.findViewById(R.id.home_logo_layout);
        homeLogoIcon = rootView.findViewById(R.id.home_logo_icon);
        homeAppIcon = rootView.findViewById(R.id.home_app_logo);
        contentLayout = rootView.findViewById(R.id.content_layout);
        headerActivityPager = rootView.findViewById(R.id.header_activity_pager);
        activityPager = new AutoViewPager(activity);
        searchIcon = rootView.findViewById(R.id.search_icon);
        searchLayout = rootView.findViewById(R.id.search_layout);
        blackSearchIcon = rootView.findViewById(R.id.black_search_icon);
        headerLayout = rootView.findViewById(R.id.header_layout);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        nestedScrollView = rootView.findViewById(R.id.nested_scroll_view);
        // Stretches the scroll view's child to at least the viewport height. This matters to the
        // load-more check, which compares the child height with the viewport height plus scrollY.
        nestedScrollView.setFillViewport(true);
        AndroidPlatformUtil.setPaddingTopWithStatusBar(customContainerLayout, false);
        AndroidPlatformUtil.setPaddingTopWithStatusBar(headerLayout, false);
    }

    @Override
    protected void setupViews() {
        requestExperienceData();
        // The guard means repeated setupViews calls do not register the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            fragmentStyle = bundle.getInt(PARAMS_KEY_STYLE, FRAGMENT_STYLE_NORMAL);
        }

        // 12dp gap reused as the studio pager padding, the comment pager page margin and a
        // negative multiple in the schedule pager.
        pagerGap = AndroidPlatformUtil.dpToPx(12);

        maskColor = activity.getResources().getColor(R.color.x3);

        ViewBgUtils.setShapeBg(searchLayout, 1, Color.WHITE, 0);

        String freeCustomizeIconUrl = PreferencesUtils.getString("key_free_customize_bubble_icon");
        freeCustomizeIcon.displayImage(freeCustomizeIconUrl);

        if (((TabMainActivity) activity).isNewUser) {
            freeCustomizeIcon.setVisibility(View.VISIBLE);
        } else {
            freeCustomizeIcon.setVisibility(View.GONE);
        }
        freeCustomizeIcon.setVisibility(View.GONE);
        b1Color = ContextCompat.getColor(activity, R.color.b1);

        int pagerWidth = (screenWidth - AndroidPlatformUtil.dpToPx(60)) / 2;

        ViewBgUtils.setShapeBg(customizeText, 0, Color.WHITE, AndroidPlatformUtil.dpToPx(8));

        // Header background starts as fully transparent white. setAnimationValue sets its alpha to
        // 255 minus the icon alpha, so it turns opaque as the header collapses.
        headerBgDrawable = new ColorDrawable(Color.WHITE);
        headerBgDrawable.setAlpha(0);
        headerLayout.setBackground(headerBgDrawable);

        // The recommend style swaps in the app logo for both logo images and a different search
        // icon. It uses a fixed 24dp top padding and a b1-colored search background instead of
        // white.
        if (fragmentStyle == FRAGMENT_STYLE_RECOMMEND) {
            homeAppIcon.setImageResource(R.drawable.home_app_logo);
            homeLogoIcon.setImageResource(R.drawable.home_app_logo);
            searchIcon.setImageResource(R.drawable.nav_search_f3_icon);
            customContainerLayout.setPadding(customContainerLayout.getPaddingLeft(), AndroidPlatformUtil.dpToPx(24), customContainerLayout.getPaddingRight(), customContainerLayout.getPaddingBottom());
            ViewBgUtils.setShapeBg(searchLayout, 1, activity.getResources().getColor(R.color.b1), 0);
        } else {
            ViewBgUtils.setShapeBg(searchLayout, 1, Color.WHITE, 0);
        }
        ViewBgUtils.setShapeBg(textBgView, 0, GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#5dec93"), Color.parseColor("#5fecc8")}, AndroidPlatformUtil.dpToPx(50));
        ViewBgUtils.setShapeBg(advisoryText, 0, 0, Color.WHITE, AndroidPlatformUtil.dpToPx(2), AndroidPlatformUtil.dpToPx(16));
        // Removing all views and clearing the experience list first keeps a rebuild from stacking
        // a second copy of every section. The add calls below set the on-screen order.
        contentLayout.removeAllViews();
        if(experienceBeanList!=null){
            experienceBeanList.clear();
        }
        addRecommendLayout();
        // footer_ads may be null, in which case null is passed. addBannerLayout then returns early
        // and activityPager is never attached.
        addBannerLayout(activityPager, homeInfo.footer_ads != null ? homeInfo.footer_ads.all : null);
        addDesignerLayout2();
        addActivityLayout();
        addStudioLayout();
        addCommentLayout();
        // The slogan carousel runs only when there is text to show. INVISIBLE rather than GONE
        // keeps the parent's space in the layout.
        if (!ListUtils.isEmpty(homeInfo.carousel_text)) {
            ((View) sloganImage.getParent()).setVisibility(View.VISIBLE);
            // Cancels any running slogan loop before starting at index 0, so a rebuild does not
            // leave two loops alternating the same images.
            initSlogan();
            setSloganImage(sloganImage, sloganImage2, 0);
        } else {
            ((View) sloganImage.getParent()).setVisibility(View.INVISIBLE);
        }
        homeLogoIcon.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        sloganImageLayout.setOnClickListener(this);
        sloganDescText.setOnClickListener(this);
        detailText.setOnClickListener(this);
        customizeText.setOnClickListener(this);
        advisoryText.setOnClickListener(this);
        freeCustomizeIcon.setOnClickListener(this);

        // The header's layout params object is cached once. setAnimationValue mutates its height
        // on each change and reapplies it.
        headerLayoutParams = (FrameLayout.LayoutParams) headerLayout.getLayoutParams();
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                float scale, alpha;
                // Example with scrollY at 22dp: alpha = 1 - 22/44 = 0.5 and scale = 1 - 22/114 ≈
                // 0.81. At 44dp or beyond, the values snap to 0.622 and 0.
                if(scrollY == 0) {
                    scale = 1f;
                    alpha = 1f;
                }
                else if (scrollY > 0 && scrollY < scrollThreshold) {
                    alpha = 1f - scrollY * 1f / scrollThreshold;
                    scale = 1 - (scrollY * 1f / headerHeight);
                } else if (scrollY < 0 || scrollY >= scrollThreshold) {
                    scale = minHeaderScale;
                    alpha = 0f;
                } else {
                    scale = 1f;
                    alpha = 1f;
                }
                // setAnimationValue sets a layout height, so calling it only when scale or alpha
                // differs avoids a relayout on every pixel of scroll past the threshold.
                if (scale != lastScale || alpha != lastAlpha) {
                    setAnimationValue(scale, alpha);
                }
                // Seeing the same scrollY twice in a row is treated as scrolling having settled,
                // so autoplay resumes. Any movement pauses all three pagers so they don't switch
                // pages under the finger, and, as this callback fires only when the offset
                // changes, posts scrollSettledCheck to take the second look.
                if (lastScrollY == scrollY) {
                    lastScrollY = Integer.MAX_VALUE;
                    recommendPager.startAutoPlay();
                    headerActivityPager.startAutoPlay();
                    activityPager.startAutoPlay();
                } else {
                    recommendPager.pauseAutoPlay();
                    headerActivityPager.pauseAutoPlay();
                    activityPager.pauseAutoPlay();
                    v.removeCallbacks(scrollSettledCheck);
                    v.postDelayed(scrollSettledCheck, 100);
                }
                lastScale = scale;
                lastAlpha = alpha;
                lastScrollY = scrollY;
                // Load-more test: the bottom is reached when the child's height is at most the
                // viewport height plus scrollY. Example: a 1000 px viewport and 3000 px content
                // trigger at scrollY 2000.
                View contentView = v.getChildAt(0);
                int scrollViewMeasuredHeight = v.getHeight();
                int contentViewMeasuredHeight = contentView.getHeight();
                boolean shouldLoadMoreData = false;
                if(contentViewMeasuredHeight<=scrollViewMeasuredHeight+scrollY){
                    shouldLoadMoreData = true;
                }
                // hasMoreData stops further requests once the server has returned an empty page.
                // loadData is the only place that resets it.
                if(shouldLoadMoreData&&hasMoreData) {
                    requestExperienceData();
                }
                LogUtil.i("scrollY===="+scrollY+"scrollview height=="+scrollViewMeasuredHeight
                        +" child Height=="+contentViewMeasuredHeight+" isEnd="+shouldLoadMoreData+" currentPage=="+currentPage);

            }
        });
        // Pull-to-refresh reruns loadData, which also resets the experience paging state.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

    }

    @Override
    protected void loadData() {
        super.loadData();
        currentPage = 0;
        hasMoreData = true;
        adapter = null;
        ZnmCachedHttpQuery<HomeDataBean> query = new ZnmCachedHttpQuery<>(activity, HomeDataBean.class, new BaseHttpQuery.OnQueryFinishListener<HomeDataBean>() {
            @Override
            public void onError(int errorCode, String msg) {
                // Guarded because the response can arrive while refreshLayout is not bound.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                HomeFragment.this.showResult(STATE_NETWORK_ERROR);
            }

            @Override
            public void onFinish(HomeDataBean queryResult) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                if (queryResult.code == 1 && queryResult.data != null) {
                    if (homeInfo != null) {
                        homeInfo = queryResult.data;
                        HomeFragment.this.showResult(STATE_DATA_LOADED);
                    } else {
                        homeInfo = queryResult.data;
                        HomeFragment.this.showResult(STATE_CONTENT);
                    }
                } else {
                    HomeFragment.this.showResult(STATE_NO_DATA);
                }
            }
        });

        String homeDataUrl = ServerConfig.urlWithSuffix("tripIndex/homeData2?fix_data=1");
        query.doGetQuery(homeDataUrl);
    }

    /**
     * Builds the editor picks pager. When there are no articles it still creates a detached
     * AutoViewPager, so recommendPager is never null for the scroll listener, scrollSettledCheck
     * and the pause/resume calls.
     */
    private void addRecommendLayout() {
        if (ListUtils.isEmpty(homeInfo.recommended_articles)) {
            recommendPager = new AutoViewPager(activity);
            return;
        }
        View view1 = View.inflate(activity, R.layout.item_home_layout, null);
        TextView titleText = view1.findViewById(R.id.title_text);
        TextView viewText = view1.findViewById(R.id.view_text);
        recommendPager = view1.findViewById(R.id.horizontal_pager);

        titleText.setText("编辑精选");
        // Example on a 1080 px screen at 3 px per dp: the padding is 144 px and pagerWidth is 936.
        // itemHeight = 936 × 4/3 + 288 = 1536.
        int horizontalPadding = AndroidPlatformUtil.dpToPx(48);
        int pagerWidth = screenWidth - horizontalPadding;
        final int itemHeight = (int) (pagerWidth * heightWidthRatio) + horizontalPadding * 2;

        recommendPager.setVelocityLimit(VELOCITY_LIMIT_10000);
        // A negative page margin pulls neighbouring pages over the current one, and the negative
        // pager padding widens the visible area past the edges.
        recommendPager.setPageMargin(-AndroidPlatformUtil.dpToPx(80));
        recommendPager.setPagerWidth(screenWidth);
        recommendPager.setPagerPadding(-horizontalPadding / 2);

        recommendPager.setAutoPlay(true);
        recommendPager.setRestartLoop(true);
        recommendPager.setAutoSwitchTime(20000);
        recommendPager.setItemAlpha(0.5f);
        recommendPager.setItemScale(0.9f);
        recommendPager.setUseAnimation(true);

        // Called after a pull gesture on the pager is released, and opens the full recommendation
        // list, the same target as the title and "view" texts.
        recommendPager.setOnReleaseCompleteListener(new PullToRefreshViewPager.OnReleaseCompleteListener() {
            @Override
            public void onReleaseComplete() {
                Intent intent = new Intent(activity, RecommendListActivity.class);
                startActivity(intent);
            }
        });
        recommendPager.setOnItemViewListener(new AutoViewPager.OnItemViewListener() {
            @Override
            public View getView(ViewGroup container, View convertView, int position) {
                // A new view is built for every position; convertView is ignored. Setting the
                // height on the container's own layout params object and passing it to addView
                // makes each page itemHeight tall.
                View view = HomeRecommendAdapter.bindView(activity, homeInfo.recommended_articles.get(position));
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                layoutParams.height = itemHeight;
                container.addView(view, layoutParams);
                return view;
            }
        });
        recommendPager.setAdapter(homeInfo.recommended_articles.size());
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RecommendListActivity.class);
                startActivity(intent);
            }
        });
        viewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RecommendListActivity.class);
                startActivity(intent);
            }
        });
        // Only the normal style attaches this section to contentLayout. Otherwise the title row is
        // hidden, with INVISIBLE keeping its space, and the top padding becomes 12dp.
        if (fragmentStyle == FRAGMENT_STYLE_NORMAL) {
            contentLayout.addView(view1);
        } else {
            titleText.setVisibility(View.INVISIBLE);
            viewText.setVisibility(View.INVISIBLE);
            view1.setPadding(view1.getPaddingLeft(), AndroidPlatformUtil.dpToPx(12), view1.getPaddingRight(), view1.getPaddingBottom());
            TextView textView = new TextView(activity);
            textView.setTextSize(14);
            textView.setTextColor(ContextCompat.getColor(activity, R.color.b2));
            textView.setGravity(Gravity.CENTER);
            SpannableStringUtils.setUnderlineSpan(textView, "更多编辑推荐", 0, 5);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AndroidPlatformUtil.dpToPx(120), AndroidPlatformUtil.dpToPx(48 + 48));
            layoutParams.topMargin = -AndroidPlatformUtil.dpToPx(78);
            layoutParams.gravity = Gravity.CENTER;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, RecommendListActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Adds a banner of ads under the current sections. On a 1080 px screen at 3 px per dp, h =
     * (1080 - 144)/4 + 60 = 294 px, the same height setActivityData uses for each page.
     */
    private void addBannerLayout(AutoViewPager pager, List<HomeDataBean.UserBean> userBeanList) {
        if (ListUtils.isEmpty(userBeanList)) {
            return;
        }
        int h = ((screenWidth - AndroidPlatformUtil.dpToPx(48)) / 4) + AndroidPlatformUtil.dpToPx(20);
        int pagerPadding = AndroidPlatformUtil.dpToPx(14);
        pager.setPagerPadding(pagerPadding, pagerPadding);
        pager.setIndicatorLayoutMargin(AndroidPlatformUtil.dpToPx(24));
        pager.setIndicatorGap(AndroidPlatformUtil.dpToPx(5));
        pager.setIndicatorIconSize(AndroidPlatformUtil.dpToPx(6));
        pager.setmIndicatorNormalIcon(R.drawable.indicator_unselected_6dp);
        pager.setmIndicatorSelectedIcon(R.drawable.indicator_selected_fff_6dp);
        // The third argument does not decide the indicator. setActivityData turns the indicator,
        // autoplay and looping on whenever there is more than one ad.
        setActivityData(pager, userBeanList, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
        // A negative top margin pulls the banner 24dp up into the section above. The bottom margin
        // restores the spacing below.
        layoutParams.topMargin = -AndroidPlatformUtil.dpToPx(24);
        layoutParams.bottomMargin = AndroidPlatformUtil.dpToPx(24);
        contentLayout.addView(pager, layoutParams);
    }

    /**
     * Always adds this image, with no data check. It starts with a local drawable, and the
     * UserUpdate handler may later replace it with the first middle ad's cover for logged-out
     * users.
     */
    private void addActivityLayout() {
        activityIcon = new NetworkImageView(activity);
        activityIcon.setImageResource(R.drawable.home_recommend_image);
        //设置图片宽高比为3: 1
        int  hh = (int) (screenWidth * 1f / 3f);
        LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(screenWidth, hh);
        layoutParams.topMargin = AndroidPlatformUtil.dpToPx(24);
        layoutParams.bottomMargin = AndroidPlatformUtil.dpToPx(72);
        contentLayout.addView(activityIcon, layoutParams);
        activityIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlanActivity.enter(activity, true);
            }
        });
    }

    //设计师模块
    private void addDesignerLayout2() {
        if (ListUtils.isEmpty(homeInfo.recommended_designer_groups)) {
            return;
        }
        View view = View.inflate(activity, R.layout.item_home_designer_title_layout, null);
        TextView titleText = view.findViewById(R.id.title_text);
        MagicIndicator indicator = view.findViewById(R.id.indicator);
        ViewPager viewPager = view.findViewById(R.id.view_pager);

        List<String> titleList = new ArrayList<>();
        for (Iterator<HomeDataBean.RecommendedDesignerGroupBean> iterator = homeInfo.recommended_designer_groups.iterator(); iterator.hasNext(); ) {
            HomeDataBean.RecommendedDesignerGroupBean bean = iterator.next();
            if(!ListUtils.isEmpty(bean.list)){
                titleList.add(bean.group_name);
            }else {
                // Iterator.remove is used because removing from the list inside a for-each loop
                // would throw ConcurrentModificationException. It also needs a list type that
                // supports removal.
                iterator.remove();
            }
        }
        initDesignerIndicator(indicator, viewPager, titleList);

        viewPager.setAdapter(new DesignerAdapter(activity, homeInfo.recommended_designer_groups));
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RecommendDesignerListActivity.class);
                startActivity(intent);
            }
        });
        // Section height is the large card's image height plus the small cards' image height plus
        // 240dp. Integer division happens before each 4/3 factor. At 1080 px and 3 px per dp: 432
        // × 4/3 = 576, 312 × 4/3 = 416, so h = 576 + 416 + 720 = 1712.
        final int h = (int) ((screenWidth - AndroidPlatformUtil.dpToPx(72)) / 2 * (4f / 3f) +
                (screenWidth - AndroidPlatformUtil.dpToPx(48)) / 3 * (4f / 3f) + AndroidPlatformUtil.dpToPx(240));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
        contentLayout.addView(view, layoutParams);
    }

    /**
     * Builds the studio pager. At 1080 px and 3 px per dp: headIconSize = (1080 - 216)/3 + 72 =
     * 360, the image is 936 by 526 (16:9 truncated), pagerItemHeight = 360 + 526 + 90 = 976, and
     * descHeight = 315.
     */
    private void addStudioLayout(){
        if (ListUtils.isEmpty(homeInfo.recommended_studios)) {
            return;
        }
        View view1 = View.inflate(activity, R.layout.item_home_layout, null);
        TextView titleText1 = view1.findViewById(R.id.title_text);
        TextView viewText = view1.findViewById(R.id.view_text);
        AutoViewPager recommendPager1 = view1.findViewById(R.id.horizontal_pager);
        titleText1.setText("严选定制品牌");

        int headIconSize = (screenWidth - AndroidPlatformUtil.dpToPx(24*2 + 12*2))/3 + AndroidPlatformUtil.dpToPx(24);
        final int imageWithSlogan = (screenWidth - AndroidPlatformUtil.dpToPx(48));
        final int imageHeightWithSlogan = (int) (imageWithSlogan * (9f/16f));
        int pagerItemHeight = headIconSize + imageHeightWithSlogan + AndroidPlatformUtil.dpToPx(30);
        view1.setPadding(0,0,0,AndroidPlatformUtil.dpToPx(36));
        viewText.setPadding(viewText.getPaddingLeft(),viewText.getPaddingTop(),viewText.getPaddingRight(),AndroidPlatformUtil.dpToPx(20));
        // Despite its name, shadowColor holds 8dp in pixels and is passed to setShadowBg as the
        // corner radius.
        final int shadowColor = AndroidPlatformUtil.dpToPx(8);
        final int descHeight = (int) (imageHeightWithSlogan * 0.6f);
        recommendPager1.setVelocityLimit(VELOCITY_LIMIT_10000);
        recommendPager1.setPagerPadding(pagerGap , 2*pagerGap);
        recommendPager1.setOnReleaseCompleteListener(new PullToRefreshViewPager.OnReleaseCompleteListener() {
            @Override
            public void onReleaseComplete() {
                Intent intent = new Intent(activity, StudioListActivity.class);
                startActivity(intent);
            }
        });
        recommendPager1.setOnItemViewListener(new AutoViewPager.OnItemViewListener() {
            @Override
            public View getView(ViewGroup container, View convertView, int position) {
                View itemView = View.inflate(activity, R.layout.item_home_studio_layout, null);
                NetworkImageView headIcon = itemView.findViewById(R.id.head_icon);
                TextView brand = itemView.findViewById(R.id.brand_name);
                TextView slogan = itemView.findViewById(R.id.slogan);
                TextView rate = itemView.findViewById(R.id.good_rate);
                StarRatingBar ratingBar = itemView.findViewById(2131296450);
                NetworkImageView displayImage = itemView.findViewById(R.id.studio_image);
                TextView desc = itemView.findViewById(R.id.studio_desc_text);
                View quotation = itemView.findViewById(R.id.quotation_icon);
                View grayView =  itemView.findViewById(R.id.studio_desc_layout);
                // position indexes recommended_studios directly, because the pager's count was set
                // from that list's size.
                final HomeDataBean.RecommendedStudioBean bean = homeInfo.recommended_studios.get(position);
                headIcon.displayImage(bean.brand_icon, headIconSize, headIconSize, true);
                brand.setText(bean.brand_name);
                slogan.setText(bean.slogan);
                rate.setText(ValueUtil.format(bean.good_appraise_rate));
                ZnmApplication.setFontApe(rate);
                ratingBar.setRating(ConvertUtils.stringToFloat(bean.avg_star_num));
                displayImage.displayImage(bean.recommend_image, imageWithSlogan, imageHeightWithSlogan, true);
                // With no description the quotation icon is hidden and the inflated text is left
                // unchanged.
                if (!TextUtils.isEmpty(bean.desc)) {
                    desc.setText(bean.desc);
                } else {
                    quotation.setVisibility(View.GONE);
                }
                // Downloads the recommend image asynchronously and later tints the gray
                // description layer with a gradient. Its color comes from the image's dominant
                // color.
                setShadowBg(grayView, bean.recommend_image, maskColor,shadowColor);
                RelativeLayout.LayoutParams headParams = (RelativeLayout.LayoutParams) headIcon.getLayoutParams();
                headParams.width = headParams.height = headIconSize;
                headIcon.setLayoutParams(headParams);

                FrameLayout.LayoutParams displayParams = (FrameLayout.LayoutParams) displayImage.getLayoutParams();
                displayParams.width = imageWithSlogan;
                displayParams.height = imageHeightWithSlogan;
                displayImage.setLayoutParams(displayParams);

                FrameLayout.LayoutParams grayParams = (FrameLayout.LayoutParams) grayView.getLayoutParams();
                grayParams.height = descHeight;
                grayView.setLayoutParams(grayParams);

                // Reuses the container's params object with its height set to pagerItemHeight, so
                // every studio page has the same height.
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                layoutParams.height = pagerItemHeight;
                itemView.setLayoutParams(layoutParams);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //统计 品牌id
                        StudioDetailActivity.Companion.enterWithStatistics(activity,bean.id);
                    }
                });
                container.addView(itemView);
                return itemView;
            }
        });
        recommendPager1.setAdapter(homeInfo.recommended_studios.size());
        titleText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, StudioListActivity.class);
                startActivity(intent);
            }
        });
        viewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, StudioListActivity.class);
                startActivity(intent);
            }
        });
        contentLayout.addView(view1);
    }


    /**
     * Builds the grid only once, when the first non-empty experience page arrives. The adapter
     * wraps experienceBeanList itself, so later pages only need notifyItemRangeInserted.
     */
    private void addTravelExperienceLayout() {
        experienceView = View.inflate(activity, R.layout.item_home_travel_experience_layout, null);
        RecyclerView recyclerView = experienceView.findViewById(R.id.experience_recycler);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
        int deco = AndroidPlatformUtil.dpToPx(8);
        recyclerView.addItemDecoration(new UniversalItemDecoration(deco, deco,false));
        // Turning off nested scrolling lets the two-column grid scroll as part of the outer
        // NestedScrollView rather than on its own. This is what lets the outer scroll listener
        // detect the bottom.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new RecyclerCommonAdapter<HomeTravelExperienceBean.TravelExperienceItemBean>(activity, experienceBeanList, R.layout.item_home_experience_layout) {

            @Override
            public void convert(RecyclerViewHolder holder, HomeTravelExperienceBean.TravelExperienceItemBean item, int position) {
                ExperienceVeiw.setContentInfo(activity,holder,item);
            }
        };
        recyclerView.setAdapter(adapter);
        contentLayout.addView(experienceView);
    }

    private void addAdvisoryLayout() {
        // With a non-null root, View.inflate attaches the layout to contentLayout and returns
        // contentLayout itself. The lookup below therefore searches the whole content layout.
        View advisoryLayout = View.inflate(activity, R.layout.view_home_advisory_layout, contentLayout);
        View advisoryText = advisoryLayout.findViewById(R.id.advisory_text);
        ViewBgUtils.setShapeBg(advisoryText, 0, ContextCompat.getColor(activity, R.color.z1), AndroidPlatformUtil.dpToPx(8));
        advisoryText.setOnClickListener(this);
    }

    /**
     * Builds the user review pager. At 1080 px and 3 px per dp: pagerWidth = (1080 - 324)/3 = 252,
     * so each page is 846 + 252 = 1098 px tall.
     */
    private void addCommentLayout() {
        if (ListUtils.isEmpty(homeInfo.recommended_appraises)) {
            return;
        }
        View view1 = View.inflate(activity, R.layout.item_home_layout, null);
        TextView titleText1 = view1.findViewById(R.id.title_text);
        TextView viewText = view1.findViewById(R.id.view_text);
        AutoViewPager recommendPager1 = view1.findViewById(R.id.horizontal_pager);
        titleText1.setText("真实用户评价");

        final int pagerWidth = (screenWidth - AndroidPlatformUtil.dpToPx(60 + 24 * 2)) / 3;
        int itemHeight = AndroidPlatformUtil.dpToPx(282) + pagerWidth;
        final int fitemHeight = itemHeight;

        Drawable drawable = ViewBgUtils.getDrawable(0, activity.getResources().getColor(R.color.b8), AndroidPlatformUtil.dpToPx(16));

        viewText.setPadding(viewText.getPaddingLeft(), viewText.getPaddingTop(), viewText.getPaddingRight(), AndroidPlatformUtil.dpToPx(32));
        recommendPager1.setPadding(0, AndroidPlatformUtil.dpToPx(24), 0, 0);

        recommendPager1.setVelocityLimit(VELOCITY_LIMIT_10000);
        recommendPager1.setPageMargin(pagerGap);
        recommendPager1.setPagerPadding(AndroidPlatformUtil.dpToPx(24));
        recommendPager1.setOnReleaseCompleteListener(new PullToRefreshViewPager.OnReleaseCompleteListener() {
            @Override
            public void onReleaseComplete() {
                Intent intent = new Intent(activity, HomeCommentListActivity.class);
                // The release gesture passes the whole review list as the "comment" extra. The
                // title and "view" texts instead open the list with a fixed identifier string.
                intent.putExtra("comment", homeInfo.recommended_appraises);
                startActivity(intent);
            }
        });
        recommendPager1.setOnItemViewListener(new AutoViewPager.OnItemViewListener() {
            @Override
            public View getView(ViewGroup container, View convertView, int position) {
                // The container's params object gets the full screen width and the fixed height,
                // and is then used to add the review view.
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                layoutParams.width = screenWidth;
                layoutParams.height = fitemHeight;
                HomeDataBean.RecommendedAppraisesBean bean = homeInfo.recommended_appraises.get(position);
                View commentView = CommentView.createCommentView(activity, bean);
                container.addView(commentView, layoutParams);
                return commentView;
            }
        });
        recommendPager1.setAdapter(homeInfo.recommended_appraises.size());
        titleText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeCommentListActivity.enter(activity,"2626");
            }
        });
        viewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeCommentListActivity.enter(activity,"2626");
            }
        });
        contentLayout.addView(view1);
    }

    /**
     * Builds the route pager with roughly two cards per page. At 1080 px and 3 px per dp:
     * pagerItemWidth = (1080 + 108)/2 = 594, the image is 450 by 600, and the page is 600 + 144 =
     * 744 px tall.
     */
    private void addScheduleLayout() {
        if (ListUtils.isEmpty(homeInfo.recommended_routes)) {
            return;
        }
        View view1 = View.inflate(activity, R.layout.item_home_layout, null);
        TextView titleText1 = view1.findViewById(R.id.title_text);
        TextView viewText = view1.findViewById(R.id.view_text);
        AutoViewPager recommendPager1 = view1.findViewById(R.id.horizontal_pager);
        titleText1.setText("甄选行程参考");

        int pagerItemWidth = (screenWidth + AndroidPlatformUtil.dpToPx(12*3))/2;//一页两个
        int topHeight = (int) (((screenWidth - AndroidPlatformUtil.dpToPx(60))/2) * heightWidthRatio); //图片大小
        int pagerHeight = topHeight + AndroidPlatformUtil.dpToPx(48);
        int itemWidth = (screenWidth - AndroidPlatformUtil.dpToPx(60))/2;
        int fitemHeightRatio = (int) (itemWidth * heightWidthRatio);
        view1.setPadding(0, 0, 0, AndroidPlatformUtil.dpToPx(36));
        viewText.setPadding(viewText.getPaddingLeft(), viewText.getPaddingTop(), viewText.getPaddingRight(), AndroidPlatformUtil.dpToPx(20));

        int color = activity.getResources().getColor(R.color.x4);
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        int gradientDraR = AndroidPlatformUtil.dpToPx(8);

        int endColor = activity.getResources().getColor(R.color.x2);
        // Vertical x4, x2, x4 gradient with 8dp corners. One drawable instance is created here and
        // set on every card.
        final Drawable drawable2 = ViewBgUtils.getDrawable(0, orientation, new int[]{color, endColor, color}, gradientDraR);
        recommendPager1.setVelocityLimit(VELOCITY_LIMIT_5000);
        recommendPager1.setPagerWidth(pagerItemWidth);
        recommendPager1.setPageMargin(-pagerGap * 3);
        recommendPager1.setPagerPadding(0);
        final int fitemHeight = pagerHeight;
        final int ftopheight = fitemHeightRatio;
        recommendPager1.setOnReleaseCompleteListener(new PullToRefreshViewPager.OnReleaseCompleteListener() {
            @Override
            public void onReleaseComplete() {
                Intent intent = new Intent(activity, BestScheduleListActivity.class);
                startActivity(intent);
            }
        });
        recommendPager1.setOnItemViewListener(new AutoViewPager.OnItemViewListener() {
            @Override
            public View getView(final ViewGroup container, View itemView, int position) {
                // Reuses convertView when the pager supplies one and inflates only otherwise. Each
                // field is then rebound for the new position.
                if (itemView == null) {
                    itemView = View.inflate(activity, R.layout.item_schedule_layout, null);
                }
                View cardLayout = itemView.findViewById(2131298346);
                NetworkImageView logoIcon = itemView.findViewById(2131298355);
                TextView titleText = itemView.findViewById(2131298365);
                TextView cityText = itemView.findViewById(R.id.city_text);
                TextView dayText = itemView.findViewById(R.id.day_text);

                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                layoutParams.height = fitemHeight;
                itemView.setLayoutParams(layoutParams);

                cardLayout.setBackgroundDrawable(drawable2);

                Drawable iconDrawable = ViewBgUtils.getDrawable(1, Color.WHITE, 0);
                int iconSize = AndroidPlatformUtil.dpToPx(6);
                int dcPadding = AndroidPlatformUtil.dpToPx(8);

                iconDrawable.setBounds(0, 0, iconSize, iconSize);
                final HomeDataBean.RecommendedRoutesBean bean = homeInfo.recommended_routes.get(position);
                logoIcon.displayImage(bean.route_icon, itemWidth, ftopheight, true);
                titleText.setText(bean.route_title);
                if (!TextUtils.isEmpty(bean.days_total)) {
                    dayText.setText(bean.days_total + "天");
                    dayText.setCompoundDrawablePadding(dcPadding);
                    dayText.setCompoundDrawables(iconDrawable, null, null, null);
                }
                // Joins the city names with "、" and drops the trailing separator, so [A, B]
                // becomes "A、B". A DestinationBean of id and name pairs is filled in the same
                // loop.
                DestinationBean destinationBean = new DestinationBean();
                if (!ListUtils.isEmpty(bean.target_city_info)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    destinationBean.data = new ArrayList<>();
                    for (HomeDataBean.TargetCityInfoBean info : bean.target_city_info) {
                        stringBuilder.append(info.place_name).append("、");
                        destinationBean.data.add(new DestinationBean.DestinationItemBean(info.place_id, info.place_name));
                    }
                    if (stringBuilder.length() > 0) {
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    }
                    cityText.setText(stringBuilder);
                    cityText.setCompoundDrawablePadding(dcPadding);
                    cityText.setCompoundDrawables(iconDrawable, null, null, null);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A route URL that HomeRecommendAdapter.isXcx accepts is opened through
                        // enterMiniProgram with the app id and path parsed from it. Any other URL
                        // opens in WebViewActivity.
                        if (HomeRecommendAdapter.isXcx(bean.route_url)) {
                            String appId = HomeRecommendAdapter.getAppId(bean.route_url);
                            String path = HomeRecommendAdapter.getPath(bean.route_url);
                            HomeRecommendAdapter.enterMiniProgram(activity, appId, path);
                        } else {
                            WebViewActivity.enter(activity, bean.route_title, bean.route_url, bean.route_icon, false);
                        }
                    }
                });
                container.addView(itemView);
                return itemView;
            }
        });
        recommendPager1.setAdapter(homeInfo.recommended_routes.size());
        titleText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, BestScheduleListActivity.class);
                startActivity(intent);
            }
        });
        viewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, BestScheduleListActivity.class);
                startActivity(intent);
            }
        });
        contentLayout.addView(view1);
    }

    /**
     * One title tab per entry in titleList. Clicking a tab scrolls the pager with animation, and
     * ViewPagerHelper.bind moves the indicator as the pager is swiped.
     */
    private void initDesignerIndicator(MagicIndicator indicator, ViewPager viewPager, List<String> titleList) {
        final int gap = AndroidPlatformUtil.dpToPx(12);
        final CommonNavigator navigator = new CommonNavigator(activity);
        navigator.setHorizontalScrollViewPadding(gap,gap);
        final int normalColor = ContextCompat.getColor(activity,R.color.b2);
        final int selectColor = ContextCompat.getColor(activity,R.color.z1);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                //使用图片indicator
                ImageIndicator indicator = new ImageIndicator(context);
                int iconSize = AndroidPlatformUtil.dpToPx(24);
                indicator.setSelectedIcon(R.drawable.designer_type_selected_icon,iconSize,iconSize);
                indicator.setMargin(-AndroidPlatformUtil.dpToPx(3),-AndroidPlatformUtil.dpToPx(8));
                indicator.setSelectedIconGravity(Gravity.RIGHT);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setTextSize(14);
                titleView.setNormalColor(normalColor);
                titleView.setSelectedColor(selectColor);
                titleView.setText(titleList.get(i));
                titleView.setPadding(gap,0,gap,0);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(i, true);
                    }
                });
                return titleView;
            }
        });
        indicator.setNavigator(navigator);
        ViewPagerHelper.bind(indicator, viewPager);
        // Posted so it runs after the navigator has been laid out, when getTitleContainer can
        // return the built row. Only then are the middle dividers added; a null container is
        // skipped.
        navigator.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout layout = navigator.getTitleContainer();
                if(layout!=null){
                    layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                    layout.setDividerPadding(AndroidPlatformUtil.dpToPx(6));
                    layout.setDividerDrawable(ContextCompat.getDrawable(activity,R.drawable.divider_line));
                }
            }
        });
    }

    /**
     * Listener for one image download. It turns the result into a vertical gradient, transparent
     * at the top, on the target view, and carries the fallback color and radius for that target.
     */
    class ShadowDownloadListener implements NetworkImageView.DownloadListener {
        final int defaultColor;
        final View target;
        final int radius;


        ShadowDownloadListener(int defaultColor, View target, int radius) {
            this.defaultColor = defaultColor;
            this.target = target;
            this.radius = radius;

        }

        @Override
        public void downloadFailure(Throwable exception) {
            // View.post runs the background change on the target's UI thread, whichever thread
            // delivers the callback.
            target.post(new Runnable() {
                @Override
                public void run() {
                    ViewBgUtils.setShapeBg(target, 0, GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.TRANSPARENT, maskColor}, new float[]{0, 0, 0, 0, radius, radius, radius, radius});
                }
            });
        }

        @Override
        public void downloadFinish(Bitmap bitmap) {
            // A missing or recycled bitmap falls back to maskColor. Otherwise Palette's dominant
            // color is used, and getDominantColor returns defaultColor when the image yields no
            // dominant swatch.
            int color = maskColor;
            if (bitmap != null && !bitmap.isRecycled()) {
                Palette.Builder rebuilder = Palette.from(bitmap);
                Palette palette = rebuilder.generate();
                color = palette.getDominantColor(defaultColor);
            }
            final int fColor = color;
            target.post(new Runnable() {
                @Override
                public void run() {
                    ViewBgUtils.setShapeBg(target, 0, GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.TRANSPARENT, fColor}, new float[]{0, 0, 0, 0, radius, radius, radius, radius});
                }
            });
        }
    }

    private void setShadowBg(View target, String url, int defaultColor, int radius) {
        NetworkImageView.downloadImage(activity, url, true, new ShadowDownloadListener(defaultColor, target, radius));
    }

    /**
     * removeCallbacksAndMessages(null) clears every pending callback and message on the handler,
     * not only slogan steps. This stops any running carousel before a new one starts.
     */
    private void initSlogan() {
        sloganImage.clearAnimation();
        sloganImage2.clearAnimation();
        sloganImage.setVisibility(View.INVISIBLE);
        sloganImage2.setVisibility(View.INVISIBLE);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Carousel step: targetImg shows text i and slides up 24dp while fading in over 500 ms. After
     * 3000 ms it slides out and fades, and the same step runs on the other view with the next
     * index, wrapping to 0. Three texts cycle as 0, 1, 2, 0 while the two views take turns.
     */
    private void setSloganImage(final NetworkImageView targetImg, final NetworkImageView anotherImg, final int i) {
        final int slideDistance = AndroidPlatformUtil.dpToPx(24);
        targetImg.displayImage(homeInfo.carousel_text.get(i));
        AnimationSet set = new AnimationSet(true);
        set.setDuration(500);

        TranslateAnimation translateAnimation1 = new TranslateAnimation(0, 0, slideDistance, 0);
        translateAnimation1.setInterpolator(new AccelerateInterpolator());
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(0f, 1f);

        set.addAnimation(translateAnimation1);
        set.addAnimation(alphaAnimation1);

        targetImg.startAnimation(set);

        // The view is made visible as its fade-in starts. The outgoing view is hidden only when
        // its fade-out ends, through the listener added below.
        targetImg.setVisibility(View.VISIBLE);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                targetImg.clearAnimation();

                AnimationSet set2 = new AnimationSet(true);
                set2.setDuration(500);

                TranslateAnimation animation1 = new TranslateAnimation(0, 0, 0, -slideDistance);
                animation1.setInterpolator(new DecelerateInterpolator());
                Animation animation2 = new AlphaAnimation(1f, 0f);

                set2.addAnimation(animation1);
                set2.addAnimation(animation2);
                targetImg.startAnimation(set2);

                animation2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        targetImg.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // The next index wraps at the list size, so a single text alternates between the
                // two views. carousel_text must be non-empty, since get(i) is called directly.
                setSloganImage(anotherImg, targetImg, i + 1 == homeInfo.carousel_text.size() ? 0 : i + 1);
            }
        }, 3000);
    }

    /**
     * Applies one collapse state. alphaValue runs from 255 expanded to 0 collapsed and cross-fades
     * the logo against the app icon and the white search icon against the black one. For example,
     * alpha 0.5 gives 127 and 128. The header height becomes headerHeight × scale, about 71dp at
     * the smallest scale.
     */
    private void setAnimationValue(float scale, float alpha) {

        final int alphaValue = (int) (255 * alpha);
        homeLogoLayout.setPivotX(logoPivotX);
        // Pivot Y is taken from the live height on each call, so it stays centered after layout
        // changes.
        homeLogoLayout.setPivotY(homeLogoLayout.getHeight() / 2);
        homeLogoLayout.setScaleX(scale);
        homeLogoLayout.setScaleY(scale);

        homeLogoIcon.setImageAlpha(alphaValue);
        homeAppIcon.setImageAlpha(255 - alphaValue);

        searchIcon.setImageAlpha(alphaValue);
        blackSearchIcon.setImageAlpha(255 - alphaValue);
        headerLayoutParams.height = (int) (headerHeight * scale);
        headerLayout.setLayoutParams(headerLayoutParams);
        searchLayout.getBackground().setAlpha(alphaValue);
        headerBgDrawable.setAlpha(255 - alphaValue);
        ViewCompat.setElevation(headerLayout, (1 - alpha) * shadowElevation);
    }

    /**
     * Images are 4:1, for example 936 by 234 px on a 1080 px screen, on pages 20dp taller.
     * Autoplay, looping, a 5000 switch time and the indicator are turned on only for more than one
     * item, so a single ad stays still.
     */
    private void setActivityData(AutoViewPager adPager, List<HomeDataBean.UserBean> data, boolean showIndicator) {
        if (ListUtils.isEmpty(data)) {
            adPager.setVisibility(View.GONE);
            return;
        }
        int pagerWidth = screenWidth - AndroidPlatformUtil.dpToPx(48);
        int imageHeight = pagerWidth / 4;
        int pagerHeight = imageHeight + AndroidPlatformUtil.dpToPx(20);
        int radius = AndroidPlatformUtil.dpToPx(16);
        int shadowSize = AndroidPlatformUtil.dpToPx(8);
        int shadowDistance = AndroidPlatformUtil.dpToPx(10);
        final int shadowColor = ContextCompat.getColor(activity, R.color.x1);
        final int size = data.size();
        if (size > 1) {
            adPager.setAutoPlay(true);
            adPager.setPageMargin(AndroidPlatformUtil.dpToPx(4));
            adPager.setLoopPlay(true);
            adPager.setSwitchTime(5000);
            adPager.setShowIndicator(true);
        }
        final int fpagerWidth = pagerWidth;
        final int fimageHeight = imageHeight;
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pagerHeight);


        adPager.setOnItemViewListener(new AutoViewPager.OnItemViewListener() {
            @Override
            public View getView(ViewGroup container, View convertView, int position) {
                final HomeDataBean.UserBean userBean = data.get(position);
                NetworkImageView icon;
                // A recycled view is reused as is. A new one gets its padding, rounded shape and
                // shadow once, at creation.
                if (convertView != null) {
                    icon = (NetworkImageView) convertView;
                } else {
                    icon = new NetworkImageView(activity);
                    icon.setPadding(shadowDistance, 0, shadowDistance, 2 * shadowDistance);
                    icon.setShape(NetworkImageView.SHAPE_ROUND_RECT);
                    icon.setRadius(radius);
                    //设置阴影
                    ShadowDrawable.setShadowDrawable(icon, 0, radius, shadowColor, shadowDistance, 0, shadowDistance);
                }
                icon.displayImage(userBean.cover_image, R.drawable.default_placeholder_image, fpagerWidth, fimageHeight, ImageView.ScaleType.CENTER_INSIDE);
                container.addView(icon, layoutParams);
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (HomeRecommendAdapter.isXcx(userBean.target_uri)) {
                            String appId = HomeRecommendAdapter.getAppId(userBean.target_uri);
                            String path = HomeRecommendAdapter.getPath(userBean.target_uri);
                            HomeRecommendAdapter.enterMiniProgram(activity, appId, path);
                        } else if (!TextUtils.isEmpty(userBean.target_uri) && userBean.target_uri.startsWith("znm://")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(userBean.target_uri));
                            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                startActivity(intent);
                            }
                        } else {
                            WebViewActivity.enter(activity, userBean.title, userBean.target_uri, userBean.cover_image, true);
                        }
                    }
                });
                return icon;
            }
        });
        adPager.setAdapter(size, 1);
    }

    /**
     * The advisory presenter is created on the first tap and reused afterwards. The detail text
     * and both slogan views open the same stored about page. The logo uses the stored about URL,
     * or a built-in address when the stored value is empty.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.advisory_text:
                if (presenter == null) {
                    presenter = new AdvisoryPresenter(activity);
                }
                presenter.enterAdvisory(activity, 0);
                MobclickAgentWrap.onEvent(activity, "znma_consult_home_clickbtn");
                break;
            case R.id.customize_text: {
                SubmitRequirementActivity.enter(activity, 0);
                MobclickAgentWrap.onEvent(activity, "znma_main_home_clickbtn");
            }
            break;
            case R.id.detail_text:
            case R.id.slogan_image_layout:
            case R.id.slogan_desc_text: {
                WebViewActivity.enter(activity, PreferencesUtils.getString("aboutUrl"));
            }
            break;
            case R.id.free_customize_icon: {
                WebViewActivity.enterFreeCustomize(activity);
            }
            break;
            case R.id.home_logo_icon: {
                String aboutUrl = PreferencesUtils.getString("aboutUrl");
                if (!TextUtils.isEmpty(aboutUrl)) {
                    WebViewActivity.enter(activity, "关于途乐", aboutUrl);
                } else {
                    WebViewActivity.enter(activity, "关于途乐", "http://m.tule.example/public/boc-home?with=app");
                }
            }
            break;
            case R.id.search_layout: {
                NewDesignerCustomSearchActivity.enter(activity);
            }
            break;
            default:
                break;
        }
    }

    /**
     * By EventBus's onEventMainThread naming convention this runs on the main thread. Logged-out
     * users see the first middle ad's cover when it has one. Logged-in users get the local
     * drawable back.
     */
    public void onEventMainThread(EventBusModel.UserUpdate userUpdate) {
        if (this.activityIcon == null) {
            return;
        }
        if (!AppInstances.getUserManager(activity.getApplicationContext()).isLogin()) {
            if (ListUtils.isEmpty(this.homeInfo.middle_ads)) {
                return;
            }
            HomeDataBean.UserBean userBean = this.homeInfo.middle_ads.get(0);
            if (userBean != null && !TextUtils.isEmpty(userBean.cover_image)) {
                this.activityIcon.displayImage(userBean.cover_image);
            }
        }else{
            this.activityIcon.setImageResource(R.drawable.home_recommend_image);
        }
    }

    /**
     * A non-null recommendPager means setupViews has built the pagers. The pending settle check is
     * removed so it cannot restart autoplay after pausing.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (recommendPager != null) {
            nestedScrollView.removeCallbacks(scrollSettledCheck);
            recommendPager.pauseAutoPlay();
            headerActivityPager.pauseAutoPlay();
            activityPager.pauseAutoPlay();
        }
    }

    @Override
    public void onResume() {
        // Restarts autoplay only once the pagers exist, with the same guard as onPause.
        super.onResume();
        if (recommendPager != null) {
            recommendPager.startAutoPlay();
            headerActivityPager.startAutoPlay();
            activityPager.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        HomeRecommendAdapter.commitEvent(activity);
        super.onStop();
    }

    public void onEventMainThread(EventBusModel.NewUserEvent userEvent) {
        if (freeCustomizeIcon != null) {
            freeCustomizeIcon.setVisibility(userEvent.isNewUser ? View.VISIBLE : View.GONE);
        }
        freeCustomizeIcon.setVisibility(View.GONE);
    }

    public void onEventMainThread(EventBusModel.NewOrderEvent userEvent) {
        LogUtil.i("===========NewOrderEvent");
        if (freeCustomizeIcon != null) {
            freeCustomizeIcon.setVisibility(View.GONE);
        }
        freeCustomizeIcon.setVisibility(View.GONE);
    }

    public void onEventMainThread(EventBusModel.NewUserCommitOrderEvent userEvent) {
    }

    public void onEventMainThread(EventBusModel.ShowAdvisoryGuideEvent userEvent) {
    }

    /**
     * Requests the next experience page; the first call asks for page 1. An empty page ends paging
     * and rolls the counter back. An error only rolls it back, so the next bottom scroll retries
     * the same page. Example: 20 items plus a page of 10 gives notifyItemRangeInserted(20, 10).
     */
    private void requestExperienceData(){

        currentPage ++;
        ZnmHttpQuery<HomeTravelExperienceBean> query
                = new ZnmHttpQuery<>(activity, HomeTravelExperienceBean.class, new BaseHttpQuery.OnQueryFinishListener<HomeTravelExperienceBean>(){
            @Override
            public void onFinish(HomeTravelExperienceBean queryResult) {
                // Assumes queryResult itself is non-null; only its data and list are checked.
                if(queryResult.data == null || ListUtils.isEmpty(queryResult.data.list)){
                    hasMoreData = false;
                    currentPage --;
                } else{
                    int startIndex = experienceBeanList.size();
                    experienceBeanList.addAll(queryResult.data.list);
                    if(adapter == null){
                        addTravelExperienceLayout();
                    }else{
                        adapter.notifyItemRangeInserted(startIndex, experienceBeanList.size() - startIndex);
                    }

                }

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                currentPage --;
            }
        });
        query.doGetQuery(ServerConfig.urlWithSuffix(String.format("travelJournal/recommendPage?page=%s&need_zan=1", currentPage)));
    }

    /**
     * Resets to page 1 and reloads. The adapter is notified only when it exists.
     */
    public void onEvent(EventBusModel.RefreshExperienceListEvent event){
        // hasMoreData is not reset here. If paging had ended, this direct call still requests page
        // 1, but the scroll listener stays stopped.
        currentPage = 0;
        experienceBeanList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        requestExperienceData();
    }
    /**
     * Static, so it holds no reference to the fragment. Each page is one designer group: the first
     * designer gets a large card and the rest go in a horizontal AutoViewPager. A null list gives
     * an adapter with no pages.
     */
    public static class DesignerAdapter extends PagerAdapter {
        private Context context;
        private List<HomeDataBean.RecommendedDesignerGroupBean> designerGroupList;
        private int screenWidth;
        private final float heightWidthRatio = 4 / 3f;

        public DesignerAdapter(Context context, List<HomeDataBean.RecommendedDesignerGroupBean> designerGroupList) {
            this.context = context;
            if(designerGroupList == null){
                this.designerGroupList = new ArrayList<>();
            }else{
                this.designerGroupList = designerGroupList;
            }
            screenWidth = AndroidPlatformUtil.getDeviceScreenWidth();
        }

        @Override
        public int getCount() {
            return designerGroupList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // The object returned by instantiateItem is the page view itself, so identity of the
            // view settles the match.
            return view.equals(o);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A group with an empty list still gets a blank view, so page positions stay aligned
            // with the group list and its titles.
            final List<HomeDataBean.RecommendedDesignersBean> list = designerGroupList.get(position).list;
            if(ListUtils.isEmpty(list)){
                View view = new View(context);
                container.addView(view);
                return view;
            }
            View designerItemPage = View.inflate(context,R.layout.item_home_designer_item_layout,null);
            View cardLayout = designerItemPage.findViewById(R.id.card_view_layout);
            TextView nameText = designerItemPage.findViewById(R.id.name_text);
            TextView designerText = designerItemPage.findViewById(R.id.designer_type);
            TextView descText = designerItemPage.findViewById(R.id.desc_text);
            TextView goodRateText = designerItemPage.findViewById(R.id.good_rate_text);
            NetworkImageView logoIcon = designerItemPage.findViewById(R.id.logo_icon);
            NetworkImageView levelIcon = designerItemPage.findViewById(R.id.level_icon);
            StarRatingBar ratingBar = designerItemPage.findViewById(R.id.star_rating_bar);
            AutoViewPager viewPager = designerItemPage.findViewById(R.id.horizontal_pager);

            // At 1080 px and 3 px per dp the large card image is 432 by 576. The logo view's
            // params are 48dp larger each way, 576 by 720.
            int pagerItemWidth = (screenWidth - AndroidPlatformUtil.dpToPx(72))/2; //比例3:4
            int imageHeight = (int) (pagerItemWidth * heightWidthRatio); //图片大小
            logoIcon.setLayoutParams(new LinearLayout.LayoutParams(pagerItemWidth + AndroidPlatformUtil.dpToPx(48), imageHeight + AndroidPlatformUtil.dpToPx(48)));
            int z1Color = ContextCompat.getColor(context,R.color.z1);
            int b6Color = ContextCompat.getColor(context,R.color.b6);//品牌设计师设计类型颜色

            final HomeDataBean.RecommendedDesignersBean bean = list.get(0);

            logoIcon.displayImage(bean.image, pagerItemWidth,imageHeight, true);
            nameText.setText(bean.name);
            // Only the two service types recognised by Constants.DesignerConstants set the level
            // icon and type text. Any other type leaves the inflated defaults.
            if(Constants.DesignerConstants.isZnmDesigner(bean.service_type)) {
                levelIcon.setImageResource(Constants.DesignerConstants.getDesignerIcon(bean.auth_type));
                designerText.setText(Constants.DesignerConstants.getDesignerType(bean.auth_type));
                Constants.DesignerConstants.setTypeTextColor(designerText,bean.auth_type);
            }else if(Constants.DesignerConstants.isBrandDesigner(bean.service_type)){  //品牌设计师
                levelIcon.displayImage(R.drawable.designer_level_gray_icon);
                designerText.setText("品牌设计师");
                designerText.setTextColor(b6Color);
            }
            if (!TextUtils.isEmpty(bean.desc)) {
                descText.setText(bean.desc);
            } else {
                designerItemPage.findViewById(R.id.quotation_icon).setVisibility(View.GONE);
            }
            ratingBar.setRating(ConvertUtils.stringToFloat(bean.star_num));
            goodRateText.setText(ValueUtil.format(bean.good_appraise_rate));
            ZnmApplication.setFontApe(goodRateText);

            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //统计
                    DesignerDetailActivity.Companion.enterWithStatistics(context, bean.designer_id);
                }
            });

            final int startIndex = 1; //减去第一个大的视图
            // With a single designer there is nothing for the horizontal pager, so it is hidden.
            // The page is added without explicit layout params.
            if (list.size() == 1) {
                viewPager.setVisibility(View.GONE);
                container.addView(designerItemPage);
                return designerItemPage;
            }

            // At 1080 px and 3 px per dp the small cards are 312 px wide pages, 312 × 4/3 + 192 =
            // 608 px tall, with 288 by 384 images.
            int pagerItemWidth2 = (screenWidth - AndroidPlatformUtil.dpToPx(48))/3; //比例3:4
            final int pagerItemHeight2 = (int) (pagerItemWidth2 * heightWidthRatio + AndroidPlatformUtil.dpToPx(64));

            final int imageWidth = (screenWidth - AndroidPlatformUtil.dpToPx(72))/3; //比例3:4
            final int imageHeight2 = (int) (imageWidth * heightWidthRatio); //图片大小

            // List.subList returns a view over the group's list, not a copy, and position 0 of it
            // is the second designer.
            final List<HomeDataBean.RecommendedDesignersBean> subList = list.subList(startIndex, list.size());
            final int size = subList.size();
            viewPager.setVelocityLimit(5000);
            viewPager.setPagerWidth( pagerItemWidth2 + AndroidPlatformUtil.dpToPx(24));
            viewPager.setPageMargin(-AndroidPlatformUtil.dpToPx(12));
            viewPager.setOnReleaseCompleteListener(new PullToRefreshViewPager.OnReleaseCompleteListener() {
                @Override
                public void onReleaseComplete() {
                    Intent intent = new Intent(context, RecommendDesignerListActivity.class);
                    context.startActivity(intent);
                }
            });
            viewPager.setOnItemViewListener(new AutoViewPager.OnItemViewListener() {
                @Override
                public View getView(ViewGroup container, View itemView, int position) {
                    itemView = View.inflate(context, R.layout.item_home_designer_layout, null);
                    TextView nameText = itemView.findViewById(R.id.name_text);
                    TextView designText = itemView.findViewById(R.id.designer_type);
                    NetworkImageView logoIcon = itemView.findViewById(R.id.logo_icon);
                    NetworkImageView levelIcon = itemView.findViewById(R.id.level_icon);
                    final HomeDataBean.RecommendedDesignersBean bean = subList.get(position);
                    logoIcon.displayImage(bean.image, imageWidth, imageHeight2, true);
                    nameText.setText(bean.name);
                    if(Constants.DesignerConstants.isZnmDesigner(bean.service_type)) {
                        levelIcon.setImageResource(Constants.DesignerConstants.getDesignerIcon(bean.auth_type));
                        designText.setText(Constants.DesignerConstants.getDesignerType(bean.auth_type));
                        Constants.DesignerConstants.setTypeTextColor(designText,bean.auth_type);
                    }else if(Constants.DesignerConstants.isBrandDesigner(bean.service_type)){  //品牌设计师
                        levelIcon.displayImage(R.drawable.designer_level_gray_icon);
                        designText.setText("品牌设计师");
                        designText.setTextColor(b6Color);
                    }
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DesignerDetailActivity.Companion.enterWithStatistics(context, bean.designer_id);
                        }
                    });

                    ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                    layoutParams.height = pagerItemHeight2;
                    container.addView(itemView, layoutParams);
                    return itemView;
                }
            });
            viewPager.setAdapter(size);
            // Multi-designer pages are added with a fixed 200dp height in their params.
            // destroyItem removes the same view object.
            container.addView(designerItemPage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(200)));
            return designerItemPage;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView( (View)object);
        }

    }

}
