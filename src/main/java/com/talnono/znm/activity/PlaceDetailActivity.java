/*
 * Shows one place fetched by its id. initData queries the server, and the listener stores the
 * result in placeInfo and reports a load state; initActivity then builds the screen from
 * placeInfo. A top pager shows the images with a page counter. A lower CustomViewPager holds one
 * content page per detail module, and two TabPageIndicatorEx are bound to it: the one in the
 * layout and a hidden copy that appears pinned once scrolled. Selecting a tab makes
 * setViewPagerHeight resize the lower pager to that page, and the scroll listener switches the
 * navigation bar between dark and light styles around offsetY.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talnono.app.R;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.bean.PlaceBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CustomScrollView;
import com.talnono.znm.view.CustomViewPager;
import com.talnono.znm.view.PagerAdapterEx;
import com.talnono.znm.view.ParagraphGapTextView;
import com.talnono.znm.view.ScrollViewForViewPager;
import com.talnono.znm.view.TabPageIndicatorEx;

import java.util.ArrayList;
import java.util.List;

public class PlaceDetailActivity extends BaseProgressActivityTemp {

    private ViewPager iconViewpager;
    private TextView placeNameText;
    private TextView placeNameEnText;
    private TextView totalPageText;
    private TextView currentPageText;
    private TextView hiddenLineText;
    private TabPageIndicatorEx tabIndicator;
    private TabPageIndicatorEx hiddenTabIndicator;
    private LinearLayout indicatorLayout;
    private CustomViewPager viewPager;
    private ScrollViewForViewPager scrollView;

    /**
     * One inflated page per detail module, sized in initActivity; instantiateItem fills each slot,
     * and onPageSelected reads it back for measuring.
     */
    private LinearLayout[] contentLayout;
    private CommonAdapter<PlaceBean.ContentArrBean>[] placeAdapter;


    private PlaceBean.PlaceItemBean placeInfo;
    private ProtocolRequest<PlaceBean> placeQuery;
    private DisplayImageOptions imgOptions;

    /**
     * Image area height as a fraction of mScrWidth: with mScrWidth 1080 the area is 720 pixels
     * tall.
     */
    private final float H_W = 2f / 3f;
    /**
     * iconHeight is the image area height, offsetY the scroll position past which the bar turns
     * light, and minHeight the least height of the content pager; initActivity sets all three.
     */
    private int iconHeight = 0;
    private int offsetY = 0;
    private int minHeight = 0;
    private List<PlaceBean.DetailBean> detailList = new ArrayList<>();

    /**
     * The place id travels as an extra, and initData sends it as the pid query parameter.
     */
    public static void enter(Context context, String placeId) {
        Intent intent = new Intent(context, PlaceDetailActivity.class);
        intent.putExtra("placeId", placeId);
        context.startActivity(intent);
    }

    /**
     * Same as the two-argument enter, but also passes the isMap flag as an extra.
     */
    public static void enter(Context context, String placeId, boolean isMap) {
        Intent intent = new Intent(context, PlaceDetailActivity.class);
        intent.putExtra("placeId", placeId);
        intent.putExtra("isMap", isMap);
        context.startActivity(intent);
    }

    /**
     * Built only when there are images. Each load resets the view first, caches in memory and on
     * disk, and scales exactly to the view. It shows the placeholder while loading, for an empty
     * URI or on failure, and decodes as RGB_565, two bytes per pixel instead of four.
     */
    private void initDisplayOption() {
        imgOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnLoading(R.drawable.default_placeholder_image)
                .showImageForEmptyUri(R.drawable.default_placeholder_image)
                .showImageOnFail(R.drawable.default_placeholder_image)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_place_detail;
    }

    @Override
    protected void getViews() {
        iconViewpager = (ViewPager) findViewById(R.id.icon_viewpager);
        placeNameText = (TextView) findViewById(R.id.place_name_text);
        placeNameEnText = (TextView) findViewById(R.id.place_name_en_text);
        totalPageText = (TextView) findViewById(R.id.total_page_text);
        currentPageText = (TextView) findViewById(R.id.current_page_text);
        hiddenLineText = (TextView) findViewById(R.id.hide_line);
        tabIndicator = (TabPageIndicatorEx) findViewById(R.id.tab_indicator);
        hiddenTabIndicator = (TabPageIndicatorEx) findViewById(R.id.hide_tab_indicator);
        indicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);
        viewPager = (CustomViewPager) findViewById(R.id.view_pager);
        scrollView = (ScrollViewForViewPager) findViewById(R.id.scrollview);
    }

    /**
     * Reads placeInfo without a null check, so it must run only after onFinish has stored a
     * result.
     */
    @Override
    protected void initActivity() {
        navigationBar.setDarkBackground();
        placeNameText.setText(placeInfo.place_name);
        placeNameEnText.setText(placeInfo.place_name_en);
        // Sharing passes the first image when there is one, otherwise null.
        navigationBar.showRightIcon().setRightIconResource(R.drawable.nav_share_white_icon).setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (placeInfo.imgs != null && placeInfo.imgs.size() > 0) {
                    ShareActivity.enter(PlaceDetailActivity.this, placeInfo.place_name, placeInfo.place_desc, placeInfo.share_url, placeInfo.imgs.get(0));
                } else {
                    ShareActivity.enter(PlaceDetailActivity.this, placeInfo.place_name, placeInfo.place_desc, placeInfo.share_url, null);
                }
            }
        });

        // minHeight is the screen height left after the status bar, a 45dp bar and the image area.
        // For example, height 1920 minus status bar 72, minus 135 for 45dp at density 3, minus 720
        // for mScrWidth 1080 gives 993.
        int H = (int) (com.zenderix.fdtlib.util.AndroidPlatformUtil.getDeviceScreenHeight(this) - com.zenderix.fdtlib.util.AndroidPlatformUtil.getStatusBarHeight(this) - com.zenderix.fdtlib.util.AndroidPlatformUtil.dpToPx(45, this) - mScrWidth * H_W);
        minHeight = H;
        viewPager.setMinimumHeight(minHeight);

        // With images, the counter starts at "1" out of the image count and the image area is two
        // thirds of mScrWidth tall. Without them, both counters are hidden and the indicator row
        // is pushed down by a fixed 150dp instead.
        if (placeInfo.imgs != null && placeInfo.imgs.size() > 0) {
            initDisplayOption();
            currentPageText.setText("1");
            totalPageText.setText("/" + placeInfo.imgs.size());
            iconViewpager.setOffscreenPageLimit(5);
            iconViewpager.setAdapter(new IconViewPagerAdapter());
            iconViewpager.setCurrentItem(0);
            iconHeight = (int) (mScrWidth * H_W);
        } else {
            currentPageText.setVisibility(View.GONE);
            totalPageText.setVisibility(View.GONE);
            iconHeight = com.zenderix.fdtlib.util.AndroidPlatformUtil.dpToPx(150, this);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
            params.topMargin = iconHeight;
            indicatorLayout.setLayoutParams(params);
        }
        // The bar changes style once scrolled to 50dp short of the image bottom: 720 - 150 = 570
        // at density 3.
        offsetY = iconHeight - com.zenderix.fdtlib.util.AndroidPlatformUtil.dpToPx(50, this);

        // A page limit equal to the module count keeps every page instantiated, so contentLayout
        // has an entry for any position onPageSelected reports. The tabs split the width equally:
        // 1080 over 3 modules gives 360 each.
        if (placeInfo.detail != null && placeInfo.detail.size() > 0) {
            contentLayout = new LinearLayout[placeInfo.detail.size()];
            placeAdapter = new CommonAdapter[placeInfo.detail.size()];
            viewPager.setOffscreenPageLimit(placeInfo.detail.size());
            viewPager.setAdapter(new PlaceItemAdapter());
            viewPager.setCurrentItem(0);
            final int itemWidth = mScrWidth / placeInfo.detail.size();
            tabIndicator.setItemWidth(itemWidth);
            hiddenTabIndicator.setItemWidth(itemWidth);
            tabIndicator.setVisibility(View.VISIBLE);
            hiddenTabIndicator.setViewPager(viewPager);
            tabIndicator.setViewPager(viewPager);
        }
        // Selecting a module tab resizes the pager to that page and moves the hidden indicator to
        // the same position, keeping both indicators in step.
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setViewPagerHeight(contentLayout[position]);
                hiddenTabIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The counter is one-based: position 0 shows "1".
        iconViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPageText.setText((position + 1) + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Past offsetY, the hidden tab indicator and its line appear under a light bar with grey
        // share and map icons. At or above offsetY they are hidden, and the bar goes dark with
        // white icons.
        scrollView.setOnScrollListener(new CustomScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                if (scrollY > offsetY) {
                    hiddenLineText.setVisibility(View.VISIBLE);
                    hiddenTabIndicator.setVisibility(View.VISIBLE);
                    navigationBar.setRightIconResource(R.drawable.nav_share_grey_icon);
                    navigationBar.setRightIcon2Resource(R.drawable.nav_map_grey_icon);
                    navigationBar.setLightBackground();
                } else {
                    hiddenLineText.setVisibility(View.GONE);
                    hiddenTabIndicator.setVisibility(View.GONE);
                    navigationBar.setRightIconResource(R.drawable.nav_share_white_icon);
                    navigationBar.setRightIcon2Resource(R.drawable.nav_map_white_icon);
                    navigationBar.setDarkBackground();
                }
            }
        });
    }

    /**
     * Floats the navigation bar over the content, then asks the server for the place. A network
     * error reports STATE_NETWORK_ERROR. A code other than 1, or a missing data object, reports
     * STATE_NO_DATA. Only code 1 with data sets placeInfo and reports content.
     */
    @Override
    protected void initData() {
        super.initData();
        setNavigationBarFloating(true);
        placeQuery = new ProtocolRequest<>(this, PlaceBean.class, new BaseHttpQuery.OnQueryFinishListener<PlaceBean>() {
            @Override
            public void onError(int i, String s) {
                notifyLoadFinish(STATE_NETWORK_ERROR);
            }

            @Override
            public void onFinish(PlaceBean data) {
                if (data.code == 1) {
                    if (data.data != null) {
                        placeInfo = data.data;
                        notifyLoadFinish(STATE_CONTENT);
                        return;
                    }
                }
                notifyLoadFinish(STATE_NO_DATA);
            }
        });
        placeQuery.request(ServerConfig.urlWithSuffix(String.format("tripapi/cityDetail?pid=%s", getIntent().getStringExtra("placeId"))));
    }

    /**
     * One page per detail module, so the count is contentLayout.length; each page title and tab
     * label comes from that module's module_name.
     */
    private class PlaceItemAdapter extends PagerAdapterEx {

        @Override
        public int getCount() {
            return contentLayout.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return placeInfo.detail.get(position).module_name;
        }

        /**
         * A centered 14sp label whose color comes from a state-list selector, so it can change
         * with the tab's state.
         */
        @Override
        public View getTabView(int position) {
            TextView tabText = new TextView(PlaceDetailActivity.this);
            tabText.setText(placeInfo.detail.get(position).module_name);
            tabText.setTextSize(14);
            tabText.setTextColor(getResources().getColorStateList(R.color.place_detail_tab_text_selector));
            tabText.setGravity(Gravity.CENTER);
            return tabText;
        }

        /**
         * Inflates a fresh page, adds the module's filled content items, gives the page at least
         * minHeight, and keeps it in contentLayout so setViewPagerHeight can measure it later.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            contentLayout[position] = (LinearLayout) getLayoutInflater().inflate(R.layout.view_palce_layout, null);
            setItemContent(position, contentLayout[position], placeInfo.detail.get(position));
            contentLayout[position].setMinimumHeight(minHeight);
            container.addView(contentLayout[position]);
            return contentLayout[position];
        }
    }

    /**
     * Child 0 of a page is the placeholder that setItemContent shows only when no item was added,
     * so counting starts at 1. Each item's children are measured at most at their current width
     * with unbounded height, and the item's vertical padding is added. Then 70dp is added and the
     * total is raised to at least minHeight; a page with no items gets minHeight.
     */
    private void setViewPagerHeight(LinearLayout currentLayout) {
        int height = 0;
        if (currentLayout.getChildCount() > 1) {
            for (int i = 1; i < currentLayout.getChildCount(); i++) { // 跳过第一个子视图
                LinearLayout itemLayout = (LinearLayout) currentLayout.getChildAt(i);
                for (int j = 0; j < itemLayout.getChildCount(); j++) {
                    itemLayout.getChildAt(j).measure(View.MeasureSpec.makeMeasureSpec(itemLayout.getChildAt(j).getWidth(), View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    height += itemLayout.getChildAt(j).getMeasuredHeight();
                    LogUtil.i("measureHeight==" + itemLayout.getChildAt(j).getMeasuredHeight());
                }
                height += itemLayout.getPaddingTop() + itemLayout.getPaddingBottom();
            }
            height += com.zenderix.fdtlib.util.AndroidPlatformUtil.dpToPx(70, this);
            if (height < minHeight) {
                height = minHeight;
            }
        } else {
            height = minHeight;
        }
        // When the content is shorter than the screen minus the status bar and 95dp, the pinned
        // tabs and line are hidden and the bar is set dark, whatever the last scroll position was.
        if (height < com.zenderix.fdtlib.util.AndroidPlatformUtil.getDeviceScreenHeight(this) - com.zenderix.fdtlib.util.AndroidPlatformUtil.getStatusBarHeight(this) - com.zenderix.fdtlib.util.AndroidPlatformUtil.dpToPx(95, this)) {
            hiddenLineText.setVisibility(View.GONE);
            hiddenTabIndicator.setVisibility(View.GONE);
            navigationBar.setDarkBackground();
        }

        LogUtil.i("height==" + height);
        // The computed total becomes the pager's fixed layout height.
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height = height;
        viewPager.setLayoutParams(params);
    }

    /**
     * Items with an empty title or empty content are skipped. A page whose only child is the first
     * one from its layout, meaning no item was added, shows that child; otherwise it is hidden.
     * For example, three items with one blank title give three children and hide child 0.
     */
    private void setItemContent(int position, LinearLayout parentLayout, PlaceBean.DetailBean detailInfo) {
        for (int i = 0; i < detailInfo.content_arr.size(); i++) {
            if (TextUtils.isEmpty(detailInfo.content_arr.get(i).title) || TextUtils.isEmpty(detailInfo.content_arr.get(i).content)) {
                continue;
            }
            View view = getLayoutInflater().inflate(R.layout.item_place_layout, null);
            TextView titleText = (TextView) view.findViewById(R.id.place_title_text);
            ParagraphGapTextView contentText = (ParagraphGapTextView) view.findViewById(R.id.place_desc_text);
            titleText.setText(detailInfo.content_arr.get(i).title);
            contentText.setText(detailInfo.content_arr.get(i).content);
            parentLayout.addView(view);
        }
        if (parentLayout.getChildCount() == 1) {
            parentLayout.getChildAt(0).setVisibility(View.VISIBLE);
        } else {
            parentLayout.getChildAt(0).setVisibility(View.GONE);
        }
    }

    /**
     * One image per URL in placeInfo.imgs; tapping an image opens PhotosShowActivity at that index
     * with every URL as an array.
     */
    private class IconViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return placeInfo.imgs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return o == view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int index) {
            ImageView iconImg = new ImageView(PlaceDetailActivity.this);
            // Each image is mScrWidth wide and two thirds of that tall, for example 1080 by 720.
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.width = mScrWidth;
            params.height = (int) (mScrWidth * H_W);
            iconImg.setLayoutParams(params);
            ImageLoader.getInstance().displayImage(placeInfo.imgs.get(index), iconImg, imgOptions);
            iconImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PlaceDetailActivity.this,
                            PhotosShowActivity.class);
                    intent.putExtra("currentIndex", index);
                    intent.putExtra("imgUrls",
                            placeInfo.imgs.toArray(new String[0]));
                    startActivity(intent);
                }
            });
            container.addView(iconImg);
            return iconImg;
        }
    }
}
