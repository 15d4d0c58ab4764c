/*
 * A top bar built on FrameLayout. It inflates its own layout, holds the title, the left and right
 * texts, three right icons, a tab indicator and a download view, and exposes setters that return
 * this so calls can be chained. The bottom edge is drawn two ways: from API 21 as an elevation
 * shadow on a white background, and below that as a 1-pixel view added under the bar. A null
 * bottomLine marks the shadow case, and every edge method branches on it. setNavigationStyle and
 * the set*Background methods bundle colours, icons and edge alpha into presets, while getday and
 * setViewpagerIndex store route data that enterMapActivity reads to open the route map.
 */
package com.talnono.znm.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calberia.controller.MagicIndicator;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.bean.RouteDetailBean;
import com.talnono.znm.route.overlay.route_bean.RouteMapBean;

import java.util.ArrayList;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CommonNavigationBar extends FrameLayout {

    /**
     * These are the values setNavigationStyle accepts. The annotation is source-only, so lint
     * checks callers but nothing is kept at runtime, and any other int leaves the bar unchanged.
     */
    @IntDef({NAVIGATION_STYLE_NORMAL, NAVIGATION_STYLE_TRANSLUCENT, NAVIGATION_STYLE_TRANSPARENT, NAVIGATION_STYLE_TAB})
    @Retention(RetentionPolicy.SOURCE)
    public @interface NavigationStyle {}
    public static final int NAVIGATION_STYLE_NORMAL = 1;
    public static final int NAVIGATION_STYLE_TRANSLUCENT = 2;
    public static final int NAVIGATION_STYLE_TRANSPARENT = 3;
    public static final int NAVIGATION_STYLE_TAB = 4;

    /** 路线下载图标的状态（RouteDownload 记录，setWhiteBackground 按它换图标） */
    public enum DOWNLOAD_STATUS {
        DOWNLOAD_STATUS_NORMAL, DOWNLOAD_STATUS_DOWNLOADING, DOWNLOAD_STATUS_DOWNLOAD_FINISH
    }

    /** 路线地图页；按类名启动，导航栏不必依赖地图模块 */
    private static final String ROUTE_MAP_ACTIVITY = "com.talnono.znm.route.overlay.route_activity.RouteTripActivity";

    /**
     * This is the full shadow depth, 4dp in pixels. setBottomLineAlpha scales it, so alpha 128
     * gives about half.
     */
    private final int DEFAULT_ELEVATION_SIZE = AndroidPlatformUtil.dpToPx(4);

    /**
     * Only created below API 21. When it is null, the shadow path is in use.
     */
    private View bottomLine;
    private View rootLayout;
    private TextView titleText;
    private TextView leftText;
    private TextView rightText;
    private ImageView backIcon;
    private ImageView rightIcon;
    private ImageView rightIcon2;
    private ImageView rightIcon3;
    private MagicIndicator titleIndicator;
    private RouteDownLoadView downloadIcon;

    /** getday/setViewpagerIndex 记下的路线、当前页（0 为总览）和路线 id，供 enterMapActivity 使用 */
    private RouteDetailBean.RouteDetailInfoBean routeInfo;
    /**
     * Kept as the string the caller passed; enterMapActivity parses it.
     */
    private String pageIndex;
    private String routeId;

    /**
     * Only the XML-inflation constructor exists, so the bar is created from layouts.
     */
    public CommonNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated children directly under this FrameLayout,
        // so the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_navigation_bar_layout, this);
        rootLayout = findViewById(R.id.nav_root_layout);
        titleText = (TextView) findViewById(R.id.title_text);
        leftText = (TextView) findViewById(R.id.left_text);
        rightText = (TextView) findViewById(R.id.right_text);
        backIcon = (ImageView) findViewById(R.id.back_icon);
        rightIcon = (ImageView) findViewById(R.id.right_icon);
        rightIcon2 = (ImageView) findViewById(R.id.right_icon_2);
        rightIcon3 = (ImageView) findViewById(R.id.right_icon_3);
        titleIndicator = (MagicIndicator) findViewById(R.id.title_indicator);
        downloadIcon = (RouteDownLoadView) findViewById(R.id.nav_download_icon);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation only casts a shadow when the view has a background to give its outline, so
            // a white background is set before the elevation.
            super.setBackgroundColor(Color.WHITE);
            ViewCompat.setElevation(this, DEFAULT_ELEVATION_SIZE);
        } else {
            // Below API 21 elevation draws nothing, so a 1-pixel line in R.color.x2 is added 56dp
            // from the top to act as the separator.
            bottomLine = new View(getContext());
            bottomLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.x2));
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            layoutParams.topMargin = AndroidPlatformUtil.dpToPx(56);
            addView(bottomLine, layoutParams);
        }

        // By default the back icon calls the host's onBackPressed. The cast assumes the bar's
        // context is an Activity, and any later back-icon listener replaces this one.
        backIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) CommonNavigationBar.this.getContext()).onBackPressed();
            }
        });
    }

    public TextView getLeftText() {
        return leftText;
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }

    public ImageView getRightIcon2() {
        return rightIcon2;
    }

    public ImageView getRightIcon3() {
        return rightIcon3;
    }

    public TextView getRightText() {
        return rightText;
    }

    public View getRootLayout() {
        return rootLayout;
    }

    public TextView getTitleText() {
        return titleText;
    }

    /**
     * Setting a listener here replaces the default onBackPressed handler, not just the icon.
     */
    public CommonNavigationBar setBackIconAndClickListener(@DrawableRes int backIconRes, OnClickListener clickListener) {
        backIcon.setImageResource(backIconRes);
        backIcon.setOnClickListener(clickListener);
        return this;
    }

    public CommonNavigationBar setBackIconClickListener(OnClickListener clickListener) {
        backIcon.setOnClickListener(clickListener);
        return this;
    }

    public CommonNavigationBar setBackIconResource(@DrawableRes int backIconRes) {
        backIcon.setImageResource(backIconRes);
        return this;
    }

    /**
     * These alias names treat "left button" as the back icon, not leftText; they forward to the
     * back-icon setters.
     */
    public CommonNavigationBar showLeftBtn() {
        return setBackIconVisible(VISIBLE);
    }

    public CommonNavigationBar setLeftOnClkListener(OnClickListener clickListener) {
        return setBackIconClickListener(clickListener);
    }

    public CommonNavigationBar setBackIconVisible(int visible) {
        backIcon.setVisibility(visible);
        return this;
    }

    /**
     * 设置背景透明度。设置背景同时，底部有阴影线或者分割线的透明度也会一起变化。
     * @param alpha 0 - 255
     */
    public CommonNavigationBar setBackgroundAlpha(int alpha) {
        // Only values over 255 are clamped. Negative values reach setAlpha unchanged.
        if (alpha > 255) {
            alpha = 255;
        }
        Drawable background = getBackground();
        if (background != null) {
            // The alpha goes on the current background drawable, so it fades whatever colour or
            // image the bar has. ViewCompat.setBackground then assigns that same drawable back to
            // the view.
            background.setAlpha(alpha);
        }
        ViewCompat.setBackground(this, background);

        // The edge fades with the background, so alpha 0 hides the line or removes the shadow.
        setBottomLineAlpha(alpha);

        return this;
    }

    /**
     * 设置阴影或者分割线的透明度
     *
     * @param alpha 0 - 255
     */
    public CommonNavigationBar setBottomLineAlpha(int alpha) {
        if (bottomLine != null) {
            // On the line path the value becomes view alpha from 0 to 1. On the shadow path it
            // scales elevation instead: alpha 64 gives 64/255 ≈ 0.25 of 4dp, about 1dp.
            bottomLine.setAlpha(alpha / 255F);
        } else {
            float elevationPercent = alpha / 255F;
            ViewCompat.setElevation(this, elevationPercent * DEFAULT_ELEVATION_SIZE);
        }
        return this;
    }

    /**
     * 同 setBottomLineAlpha(int)，透明度取 0.0 - 1.0
     */
    public CommonNavigationBar setBottomLineAlpha(float alpha) {
        // The value is clamped to 0–1, then scaled and rounded: 0.5 → 127.5 → 128, and 1.7 → 255.
        return setBottomLineAlpha(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255));
    }

    /**
     * 设置底边分割线或者阴影的可见性
     *
     * @param visible View.INVISIBLE or View.VISIBLE or View.GONE
     */
    public CommonNavigationBar setBottomLineVisible(int visible) {
        if (bottomLine != null) {
            bottomLine.setVisibility(visible);
        } else {
            // On the shadow path visibility maps to elevation. VISIBLE restores the full 4dp and
            // discards any alpha scaling, while INVISIBLE and GONE both set it to 0.
            if (visible == View.VISIBLE) {
                //增加阴影
                ViewCompat.setElevation(this, DEFAULT_ELEVATION_SIZE);
            } else {
                //不显示阴影
                ViewCompat.setElevation(this, 0);
            }
        }
        return this;
    }

    public CommonNavigationBar setLeftClickListener(OnClickListener clickListener) {
        leftText.setOnClickListener(clickListener);
        return this;
    }

    public CommonNavigationBar setLeftText(String leftTextString) {
        leftText.setText(leftTextString);
        return this;
    }

    public CommonNavigationBar setLeftTextAndClickListener(String leftTextString, OnClickListener clickListener) {
        // The title is hidden whenever the left text is shown this way, and setTitle does not make
        // it visible again.
        titleText.setVisibility(GONE);
        return setLeftTextVisible(View.VISIBLE).setLeftText(leftTextString).setLeftClickListener(clickListener);
    }

    public CommonNavigationBar setLeftTextColor(@ColorInt int colorRes) {
        leftText.setTextColor(colorRes);
        return this;
    }

    public CommonNavigationBar setLeftTextVisible(int visible) {
        leftText.setVisibility(visible);
        return this;
    }

    public CommonNavigationBar setNavBackgroundColor(@ColorInt int color) {
        setBackgroundColor(color);
        return this;
    }

    public CommonNavigationBar setNavBackgroundResource(@DrawableRes int backgroundResource) {
        setBackgroundResource(backgroundResource);
        return this;
    }

    public CommonNavigationBar setNavigationStyle(@NavigationStyle int navigationStyle) {
        // NORMAL gives a white background, a dark title and back arrow, and a full edge. Left and
        // right text colours stay as they were; setLightBackground sets those as well.
        if (navigationStyle == NAVIGATION_STYLE_NORMAL) {
            return setNavBackgroundColor(Color.WHITE).setTitleColor(ContextCompat.getColor(getContext(), R.color.b1))
                    .setBottomLineAlpha(255).setBackIconResource(R.drawable.nav_arrow_back_b1_icon);
        } else if (navigationStyle == NAVIGATION_STYLE_TRANSLUCENT) {
            // TRANSLUCENT swaps the background for a gradient drawable, hides the edge and makes
            // the title, texts and back arrow white.
            return setNavBackgroundResource(R.drawable.gradient_top_to_bottom_bg).setTitleColor(Color.WHITE).setLeftTextColor(Color.WHITE)
                    .setRightTextColor(Color.WHITE).setBottomLineAlpha(0).setBackIconResource(R.drawable.nav_arrow_back_f3_icon);
        } else if (navigationStyle == NAVIGATION_STYLE_TRANSPARENT) {
            // TRANSPARENT keeps the current background drawable but sets its alpha to 0, which
            // also hides the edge. A later setBackgroundAlpha can fade it back in.
            return setBackgroundAlpha(0).setTitleColor(Color.WHITE).setLeftTextColor(Color.WHITE).setRightTextColor(Color.WHITE)
                    .setBackIconResource(R.drawable.nav_arrow_back_f3_icon);
        } else if (navigationStyle == NAVIGATION_STYLE_TAB) {
            // TAB matches NORMAL except that the background is the b5 colour.
            return setNavBackgroundColor(ContextCompat.getColor(getContext(), R.color.b5))
                    .setTitleColor(ContextCompat.getColor(getContext(), R.color.b1)).setBottomLineAlpha(255)
                    .setBackIconResource(R.drawable.nav_arrow_back_b1_icon);
        } else {
            return this;
        }
    }

    public CommonNavigationBar setRightClickListener(OnClickListener clickListener) {
        rightText.setOnClickListener(clickListener);
        return this;
    }

    public CommonNavigationBar setRightIcon2ClickListener(OnClickListener clickListener) {
        rightIcon2.setOnClickListener(clickListener);
        return this;
    }

    public CommonNavigationBar setRightIcon2ResAndClickListener(@DrawableRes int iconResource, OnClickListener clickListener) {
        return setRightIcon2Visible(View.VISIBLE).setRightIcon2Resource(iconResource).setRightIcon2ClickListener(clickListener);
    }

    public CommonNavigationBar setRightIcon2Resource(@DrawableRes int iconResource) {
        rightIcon2.setImageResource(iconResource);
        return this;
    }

    public CommonNavigationBar setRightIcon2Visible(int visible) {
        rightIcon2.setVisibility(visible);
        return this;
    }

    public CommonNavigationBar setRightIcon3AndClickListener(@DrawableRes int iconResource, OnClickListener clickListener) {
        return setRightIcon3Visible(View.VISIBLE).setRightIcon3Resource(iconResource).setRightIcon3ClickListener(clickListener);
    }

    public CommonNavigationBar setRightIcon3ClickListener(OnClickListener clickListener) {
        rightIcon3.setOnClickListener(clickListener);
        return this;
    }

    public CommonNavigationBar setRightIcon3Resource(@DrawableRes int iconResource) {
        rightIcon3.setImageResource(iconResource);
        return this;
    }

    public CommonNavigationBar setRightIcon3Visible(int visible) {
        rightIcon3.setVisibility(visible);
        return this;
    }

    public CommonNavigationBar setRightIconAndClickListener(@DrawableRes int iconResource, OnClickListener clickListener) {
        return setRightIconVisible(View.VISIBLE).setRightIconResource(iconResource).setRightIconClickListener(clickListener);
    }

    public CommonNavigationBar setRightIconClickListener(OnClickListener clickListener) {
        rightIcon.setOnClickListener(clickListener);
        return this;
    }

    public CommonNavigationBar setRightIconResource(@DrawableRes int iconResource) {
        rightIcon.setImageResource(iconResource);
        return this;
    }

    public CommonNavigationBar setRightIconVisible(int visible) {
        rightIcon.setVisibility(visible);
        return this;
    }

    public CommonNavigationBar setRightText(String rightTextString) {
        rightText.setText(rightTextString);
        return this;
    }


    public CommonNavigationBar setRightTextAndClickListener(String rightTextString, OnClickListener clickListener) {
        return setRightTextVisible(View.VISIBLE).setRightText(rightTextString).setRightClickListener(clickListener);
    }

    public CommonNavigationBar setRightTextColor(@ColorInt int colorRes) {
        rightText.setTextColor(colorRes);
        return this;
    }

    public CommonNavigationBar setRightTextEnabled(boolean enabled) {
        rightText.setEnabled(enabled);
        return this;
    }

    public CommonNavigationBar setRightTextVisible(int visible) {
        rightText.setVisibility(visible);
        return this;
    }

    public CommonNavigationBar setTitle(String title) {
        titleText.setText(title);
        return this;
    }

    /**
     * 设置标题透明度
     *
     * @param alpha 0.0 - 1.0
     */
    public CommonNavigationBar setTitleAlpha(float alpha) {
        titleText.setAlpha(alpha);
        return this;
    }

    public CommonNavigationBar setTitleColor(@ColorInt int colorRes) {
        titleText.setTextColor(colorRes);
        return this;
    }

    // ---- 以下为页面使用的简写 ----

    public MagicIndicator getTitleIndicator() {
        return titleIndicator;
    }

    /**
     * 标题栏里的页签指示器与标题文字此消彼长：alpha 为指示器的透明度（0 - 1），为 0 时指示器隐藏。
     */
    public CommonNavigationBar setTitleIndicatorAlpha(float alpha) {
        // Title and indicator cross-fade: alpha 0.3 gives the indicator 0.3 and the title 0.7. At
        // 0 the indicator is INVISIBLE, so it still takes its space, and the title is fully
        // opaque.
        titleIndicator.setAlpha(alpha);
        titleIndicator.setVisibility(alpha > 0 ? VISIBLE : INVISIBLE);
        titleText.setAlpha(1 - alpha);
        return this;
    }

    public RouteDownLoadView getDownloadIcon() {
        return downloadIcon;
    }

    public CommonNavigationBar showDownloadIcon() {
        downloadIcon.setVisibility(VISIBLE);
        return this;
    }

    public CommonNavigationBar hideDownloadIcon() {
        downloadIcon.setVisibility(GONE);
        return this;
    }

    public CommonNavigationBar showBackIcon() {
        return setBackIconVisible(VISIBLE);
    }

    public CommonNavigationBar hideBackIcon() {
        return setBackIconVisible(GONE);
    }

    public CommonNavigationBar setBackOnClickListener(OnClickListener clickListener) {
        return setBackIconClickListener(clickListener);
    }

    public CommonNavigationBar showRightText() {
        return setRightTextVisible(VISIBLE);
    }

    public CommonNavigationBar hideRightText() {
        return setRightTextVisible(GONE);
    }

    public CommonNavigationBar setRightTextAndEvent(String rightTextString, OnClickListener clickListener) {
        return setRightTextAndClickListener(rightTextString, clickListener);
    }

    /**
     * 右侧文字左边带图标：drawablePaddingDp 为图标与文字的间距（dp），textColor 为颜色值。
     */
    public CommonNavigationBar setRightTextIcon(Drawable icon, int drawablePaddingDp, @ColorInt int textColor,
                                                String text, OnClickListener clickListener) {
        if (icon != null) {
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // intrinsic size first. A null icon clears the left drawable.
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
        rightText.setCompoundDrawables(icon, null, null, null);
        rightText.setCompoundDrawablePadding(AndroidPlatformUtil.dpToPx(drawablePaddingDp));
        // The colour is set before the shared helper makes the right text visible and sets its
        // text and listener.
        return setRightTextColor(textColor).setRightTextAndClickListener(text, clickListener);
    }

    public CommonNavigationBar showRightIcon() {
        return setRightIconVisible(VISIBLE);
    }

    public CommonNavigationBar setRightIconResAndEvent(@DrawableRes int iconResource, OnClickListener clickListener) {
        return setRightIconAndClickListener(iconResource, clickListener);
    }

    public CommonNavigationBar setRightTextClickListener(OnClickListener clickListener) {
        return setRightClickListener(clickListener);
    }

    public CommonNavigationBar setRightIcon2ResAndEvent(@DrawableRes int iconResource, OnClickListener clickListener) {
        return setRightIcon2ResAndClickListener(iconResource, clickListener);
    }

    public CommonNavigationBar hideRightIcon3() {
        return setRightIcon3Visible(GONE);
    }

    public CommonNavigationBar setRightIcon3ResAndEvent(@DrawableRes int iconResource, OnClickListener clickListener) {
        return setRightIcon3AndClickListener(iconResource, clickListener);
    }

    public CommonNavigationBar showBottomLine() {
        // On the line path this shows the view at full opacity. On the shadow path both calls end
        // at the full 4dp elevation.
        return setBottomLineVisible(VISIBLE).setBottomLineAlpha(255);
    }

    public CommonNavigationBar hideBottomLine() {
        return setBottomLineVisible(GONE);
    }

    /**
     * 显示底部分割线并设颜色；用阴影代替分割线时（API 21 起）只显示阴影。
     */
    public CommonNavigationBar showBottomLineAndColor(@ColorInt int color) {
        if (bottomLine != null) {
            // The colour only reaches the line view. On the shadow path there is nothing to
            // colour, so only showBottomLine takes effect.
            bottomLine.setBackgroundColor(color);
        }
        return showBottomLine();
    }

    /** 内容区背景，参数为颜色或图片资源 id（如 R.color.f6） */
    public CommonNavigationBar setRootLayoutBackground(@DrawableRes int backgroundResource) {
        // This changes rootLayout's background, not the bar's own, and the bar's alpha setters
        // never touch it.
        rootLayout.setBackgroundResource(backgroundResource);
        return this;
    }

    /** 浅色：白底、深色标题和返回键、有阴影/分割线 */
    public CommonNavigationBar setLightBackground() {
        int dark = ContextCompat.getColor(getContext(), R.color.b1);
        // NORMAL leaves the side texts alone, so they are made dark here to match the title.
        return setNavigationStyle(NAVIGATION_STYLE_NORMAL).setLeftTextColor(dark).setRightTextColor(dark);
    }

    /** 深色：压在头图上的渐变底、白色标题和返回键、无阴影 */
    public CommonNavigationBar setDarkBackground() {
        return setNavigationStyle(NAVIGATION_STYLE_TRANSLUCENT);
    }

    /**
     * 全透明背景、无阴影；whiteContent 为 true 时标题、文字和返回键为白色（压在图片上），否则为深色。
     */
    public CommonNavigationBar setTransparentBackground(boolean whiteContent) {
        // Unlike NAVIGATION_STYLE_TRANSPARENT, this replaces the background with a transparent
        // colour, so setBackgroundAlpha cannot bring the old background back.
        setBackgroundColor(Color.TRANSPARENT);
        setBottomLineAlpha(0);
        // One choice sets the title, both texts and the matching back-arrow drawable, so they
        // always agree.
        int color = whiteContent ? Color.WHITE : ContextCompat.getColor(getContext(), R.color.b1);
        return setTitleColor(color).setLeftTextColor(color).setRightTextColor(color)
                .setBackIconResource(whiteContent ? R.drawable.nav_arrow_back_f3_icon : R.drawable.nav_arrow_back_b1_icon);
    }

    /**
     * 白底（同 setLightBackground），下载图标用灰色一套，按下载状态显示。
     */
    public CommonNavigationBar setWhiteBackground(DOWNLOAD_STATUS status) {
        setLightBackground();
        int grey = Color.parseColor("#787878");
        // The status picks the drawable, and null or NORMAL fall through to the last branch. The
        // same grey is passed for the last two setParams arguments in every branch.
        if (status == DOWNLOAD_STATUS.DOWNLOAD_STATUS_DOWNLOAD_FINISH) {
            downloadIcon.setParams(R.drawable.gray_complish_icon, grey, grey);
        } else if (status == DOWNLOAD_STATUS.DOWNLOAD_STATUS_DOWNLOADING) {
            downloadIcon.setParams(R.drawable.route_download_clicked, grey, grey);
        } else {
            downloadIcon.setParams(R.drawable.gray_route_download_icon, grey, grey);
        }
        return this;
    }

    /** 记下路线数据和当前页（字符串形式的页号，0 为总览），供 enterMapActivity 打开地图 */
    public CommonNavigationBar getday(RouteDetailBean.RouteDetailInfoBean routeInfo, String index, String routeId) {
        // routeInfo is held by reference until the next call. setViewpagerIndex changes only the
        // page and the id.
        this.routeInfo = routeInfo;
        this.pageIndex = index;
        this.routeId = routeId;
        return this;
    }

    /** 翻页后更新当前页 */
    public CommonNavigationBar setViewpagerIndex(String index, String routeId) {
        this.pageIndex = index;
        this.routeId = routeId;
        return this;
    }

    /**
     * 打开路线地图，定位到当前页（与 MapUtils.showRouteMap 相同的数据）；还没有路线数据时提示。
     */
    public void enterMapActivity() {
        // Without data from getday nothing is started; a toast is shown instead.
        if (routeInfo == null) {
            ToastUtil.show(getContext(), "你没有联网");
            return;
        }
        RouteMapBean routeMap = new RouteMapBean();
        // The overview and day lists are copied into new ArrayLists, with null becoming empty, so
        // the map never gets null for them. place_list is passed as the same reference and may be
        // null.
        routeMap.route_overview = routeInfo.route_overview != null ? new ArrayList<>(routeInfo.route_overview)
                : new ArrayList<RouteDetailBean.RouteOverViewBean>();
        routeMap.days = routeInfo.days != null ? new ArrayList<>(routeInfo.days)
                : new ArrayList<RouteDetailBean.RouteDaysInfoBean>();
        routeMap.place_list = routeInfo.place_list;
        // The page defaults to 0, the overview. Null, empty or non-numeric strings such as "day2"
        // give 0, while "3" gives 3.
        int index = 0;
        try {
            if (pageIndex != null && pageIndex.length() > 0) {
                index = Integer.parseInt(pageIndex);
            }
        } catch (NumberFormatException e) {
            index = 0;
        }
        Intent intent = new Intent();
        // Starting by class name avoids a compile-time reference to the map activity. The class
        // must be declared in the manifest under this name, or startActivity throws
        // ActivityNotFoundException.
        intent.setClassName(getContext(), ROUTE_MAP_ACTIVITY);
        // putExtra only accepts the bean because RouteMapBean is Serializable or Parcelable; the
        // page number travels as an int under "index".
        intent.putExtra("Routebean", routeMap);
        intent.putExtra("index", index);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context.
        if (!(getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }
}
