/*
 * Shows one tip in full: a swipeable image pager two thirds of the screen width in height, dot
 * indicators, title and description, and a navigation bar whose look follows the scroll position.
 * initData reads the tip id and optional route hash from the intent. It then loads the tip from
 * the server through a cached query or from the local database, and reports content, no data or
 * network error to the base class. initActivity builds every view from tipsInfo, so tipsInfo must
 * already be set when it runs. The pager adapter and page listener keep the selected dot in step
 * with the image on screen.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.NetUtil;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.TipsBean;
import com.talnono.znm.protocol.ZnmCachedHttpQuery;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.view.CustomScrollView;
import com.talnono.znm.view.NetworkImageView;
import com.talnono.znm.view.ScrollViewForViewPager;

import java.util.ArrayList;

/**
 * 小贴士详情页
 */
public class TipsDetailActivity extends BaseProgressActivity {
    private ViewPager viewpager;
    private LinearLayout indicatorLayout;
    private TextView titleText, descText;
    private ScrollViewForViewPager scrollView;

    /**
     * offsetY is the scroll distance at which the navigation bar changes style; imageHeight is the
     * pager height, derived from screen width in initActivity.
     */
    private int offsetY = 0, imageHeight;
    private boolean hasImage = true;
    private TipsBean.TipsItemBean tipsInfo;
    private ZnmCachedHttpQuery<TipsBean> tipsQuery;
    private String tipsId, routeHash;
    private String[] allPointIcon;
    /**
     * Height-to-width ratio of the image pager; with a 1080 px screen width the pager is 720 px
     * tall.
     */
    private final float H_W = 2f / 3;
    /**
     * Index of the page whose dot is selected, kept so that dot can be cleared when another page
     * is chosen.
     */
    private int oldPosition = 0;

    /**
     * Starts the page with only a tip id; route_hash is left out, so routeHash is null if initData
     * falls back to the database lookup.
     */
    public static void enter(Context context, String tipsId) {
        Intent intent = new Intent(context, TipsDetailActivity.class);
        intent.putExtra("data_id", tipsId);
        context.startActivity(intent);
    }

    /**
     * Also passes a route hash, which the database lookup in initData uses together with the tip
     * id.
     */
    public static void enter(Context context, String routeHash, String tipsId) {
        Intent intent = new Intent(context, TipsDetailActivity.class);
        intent.putExtra("route_hash", routeHash);
        intent.putExtra("data_id", tipsId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tips_detail_layout;
    }

    /**
     * Moves the selected state from the dot at oldPosition to the dot at position. It returns
     * without change when oldPosition is outside the indicator children or position is negative;
     * with a single image no dots exist, so every call returns early.
     */
    private void setSelection(int oldPosition, int position) {
        if (oldPosition < 0
                || oldPosition >= indicatorLayout.getChildCount()
                || position < 0
                || oldPosition >= indicatorLayout.getChildCount()) {
            return;
        }
        indicatorLayout.getChildAt(oldPosition).setSelected(false);
        indicatorLayout.getChildAt(position).setSelected(true);
    }

    @Override
    protected void getViews() {
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        indicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);
        titleText = (TextView) findViewById(R.id.title);
        descText = (TextView) findViewById(R.id.desc);
        scrollView = (ScrollViewForViewPager) findViewById(R.id.scrollview);
    }

    @Override
    protected void initActivity() {
        // Example: width 1080 gives imageHeight 720; if 50 dp is 150 px, offsetY is 570, so the
        // bar changes style once the image is scrolled up to its last 50 dp.
        imageHeight = (int) (mScrWidth * H_W);
        offsetY = imageHeight - AndroidPlatformUtil.dpToPx(50, this);

        titleText.setText(tipsInfo.title);
        descText.setText(tipsInfo.desc);

        LinearLayout.LayoutParams viewPagerParams = (LinearLayout.LayoutParams) viewpager.getLayoutParams();
        viewPagerParams.height = imageHeight;
        viewpager.setLayoutParams(viewPagerParams);
        // The share button needs both a link and at least one image, because the first image is
        // passed as the share picture.
        if (!TextUtils.isEmpty(tipsInfo.share_url) && !ListUtils.isEmpty(tipsInfo.icon)) {
            navigationBar.setRightIconAndClickListener(R.drawable.nav_share_f3_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareActivity.enter(TipsDetailActivity.this, tipsInfo.title, tipsInfo.desc,
                            tipsInfo.share_url, tipsInfo.icon.get(0));
                }
            });
        }
        if (tipsInfo.icon != null && tipsInfo.icon.size() > 0) {
            int photoCount = tipsInfo.icon.size();
            // Dots are built only for two or more images; each is 6 dp square with a 3 dp margin
            // on each side, and the first starts selected to match page 0.
            if (photoCount > 1) {
                int len = AndroidPlatformUtil.dpToPx(6);
                for (int i = 0; i < photoCount; i++) {
                    View indicator = new View(this);
                    indicator.setBackgroundResource(R.drawable.point_indicator_bg);
                    indicatorLayout.addView(indicator);
                    // The cast works only after addView, which gives the new view
                    // LinearLayout.LayoutParams; reading the params before adding it would return
                    // null.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicator.getLayoutParams();
                    params.height = params.width = len;
                    params.leftMargin = params.rightMargin = len / 2;
                    indicator.setLayoutParams(params);
                }
                indicatorLayout.getChildAt(0).setSelected(true);
            } else {
                indicatorLayout.setVisibility(View.GONE);
            }

            // An offscreen limit equal to the image count keeps every created page alive, so
            // swiping back does not rebuild image views.
            viewpager.setOffscreenPageLimit(tipsInfo.icon.size());
            viewpager.setAdapter(new TipsIconAdapter());

            // URL array handed to the photo viewer when a page is tapped; taps come after this
            // line runs, so the adapter can read it.
            allPointIcon = tipsInfo.icon.toArray(new String[tipsInfo.icon.size()]);

            scrollView.setOnScrollListener(new CustomScrollView.OnScrollListener() {
                @Override
                public void onScroll(int scrollY) {
                    // Past offsetY the image is mostly scrolled away, so the bar shows the title
                    // with dark icons in normal style; above it the title is cleared and light
                    // icons sit on a translucent bar over the image.
                    if (scrollY > offsetY) {
                        navigationBar.setTitle("小贴士");
                        navigationBar.setRightIconResource(R.drawable.nav_share_b1_icon);
                        navigationBar.setRightIcon2Resource(R.drawable.nav_map_grey_icon);
                        navigationBar.setNavigationStyle(CommonNavigationBar.NAVIGATION_STYLE_NORMAL);
                    } else {
                        navigationBar.setTitle("");
                        navigationBar.setRightIconResource(R.drawable.nav_share_f3_icon);
                        navigationBar.setRightIcon2Resource(R.drawable.nav_map_white_icon);
                        navigationBar.setNavigationStyle(CommonNavigationBar.NAVIGATION_STYLE_TRANSLUCENT);
                    }
                }
            });
        } else {
            // Without images no scroll listener is set, so the bar stays in normal style with the
            // tip title, and the title text is moved 72 dp down.
            LinearLayout.LayoutParams titleTextParams = (LinearLayout.LayoutParams) titleText.getLayoutParams();
            titleTextParams.topMargin = AndroidPlatformUtil.dpToPx(72, this);
            titleText.setLayoutParams(titleTextParams);
            navigationBar.setTitle(tipsInfo.title)
                    .setRightIconResource(R.drawable.nav_share_b1_icon)
                    .setNavigationStyle(CommonNavigationBar.NAVIGATION_STYLE_NORMAL);
        }
        // Registered in both branches; it only updates the dots and does nothing visible when none
        // exist.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // oldPosition must be updated after setSelection so the previous dot can still be
                // cleared.
                setSelection(oldPosition, position);
                oldPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        setNavigationBarFloating(true);
        // tipsId may be null if the intent lacks it; routeHash is only present when the
        // three-argument enter was used.
        tipsId = getIntent().getStringExtra("data_id");
        routeHash = getIntent().getStringExtra("route_hash");
        // Server answers with code 1 and non-null data store the tip and report content, any other
        // answer reports no data, and request errors report a network error.
        tipsQuery = new ZnmCachedHttpQuery<>(this, TipsBean.class, new BaseHttpQuery.OnQueryFinishListener<TipsBean>() {
            @Override
            public void onError(int errorCode, String msg) {
                LogUtil.i(msg);
                notifyLoadFinish(STATE_NETWORK_ERROR);
            }

            @Override
            public void onFinish(TipsBean bean) {
                if (bean.code == 1 && bean.data != null) {
                    tipsInfo = bean.data;
                    notifyLoadFinish(STATE_CONTENT);
                } else {
                    LogUtil.i(bean.msg);
                    notifyLoadFinish(STATE_NO_DATA);
                }
            }
        });

        // The server is queried when NetUtil.detect returns true or when the tip id is empty;
        // otherwise the tip is read from the local database by route hash and id.
        if (NetUtil.detect(this) || TextUtils.isEmpty(tipsId)) {
            String url = ServerConfig.urlWithSuffix(String.format("tripapi/tipsDetail?tips_id=%s", tipsId));
            tipsQuery.doGetQuery(url);
        } else {
            try {
                // A lookup that throws is printed and leaves tipsInfo null, which then reports a
                // network error like a missing row.
                tipsInfo = ZnmApplication.dbManager.getTipsBean(routeHash, tipsId);
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
            if (tipsInfo != null) {
                notifyLoadFinish(STATE_CONTENT);
            } else {
                notifyLoadFinish(STATE_NETWORK_ERROR);
            }
        }
    }

    /**
     * One page per URL in tipsInfo.icon; each page is a new image view added to the container and
     * returned as its own key, which isViewFromObject matches by identity.
     */
    private class TipsIconAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return tipsInfo.icon.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            NetworkImageView imageView = new NetworkImageView(TipsDetailActivity.this);
            // An empty URL shows the placeholder with no click action; a non-empty one loads with
            // the placeholder during loading and on failure, and a tap opens the photo viewer at
            // this index with all URLs.
            if (!TextUtils.isEmpty(tipsInfo.icon.get(position))) {
                imageView.displayImage(tipsInfo.icon.get(position), R.drawable.default_placeholder_image,
                        R.drawable.default_placeholder_image);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TipsDetailActivity.this, PhotosShowActivity.class);
                        intent.putExtra("currentIndex", position);
                        intent.putExtra("imgUrls", allPointIcon);
                        startActivity(intent);
                    }
                });
            } else {
                imageView.setImageResource(R.drawable.default_placeholder_image);
            }

            container.addView(imageView);
            return imageView;
        }
    }
}
