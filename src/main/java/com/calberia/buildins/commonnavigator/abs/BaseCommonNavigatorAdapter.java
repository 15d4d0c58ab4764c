/*
 * Binds a list of tab titles to a ViewPager through a MagicIndicator using a CommonNavigator.
 * Callers take the singleton from getInstance, may call setLinePagerIndicator, then call
 * initNavigatorAdapter. That call builds a fresh adapter holding the titles, the pager and the
 * singleton's current indicator, picks adjust mode from the titles' measured width, and hands the
 * adapter to the navigator. The navigator then reads the count, weights, title views and indicator
 * from that adapter.
 */
package com.calberia.buildins.commonnavigator.abs;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.calberia.buildins.commonnavigator.CommonNavigator;
import com.calberia.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.calberia.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.calberia.controller.MagicIndicator;
import com.calberia.controller.ViewPagerHelper;
import com.talnono.app.R;

import java.util.List;

/**
 * Process-wide singleton entry point. Each initNavigatorAdapter call keeps its titles, pager and
 * indicator on a separate adapter owned by that screen's navigator.
 */
public class BaseCommonNavigatorAdapter extends CommonNavigatorAdapter {
    private List<String> mTitles;
    private Context mContext;
    private static volatile BaseCommonNavigatorAdapter navigatorAdapter;
    private ViewPager mViewPager;
    private MagicIndicator magicIndicator;
    private LinePagerIndicator linePagerIndicator;

    private BaseCommonNavigatorAdapter() {
    }

    /**
     * Double-checked locking: the unlocked first check skips synchronization once the instance
     * exists, and the volatile field makes the fully constructed object visible to other threads.
     */
    public static BaseCommonNavigatorAdapter getInstance() {
        if (navigatorAdapter == null) {
            synchronized (BaseCommonNavigatorAdapter.class) {
                if (navigatorAdapter == null) {
                    navigatorAdapter = new BaseCommonNavigatorAdapter();
                }
            }
        }
        return navigatorAdapter;
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public float getTitleWeight(Context context, int index) {
        // Weights depend only on position: index 0 gets 2.0, index 1 gets 1.2 and every later
        // index 1.0, whatever the title text.
        if (index == 0) {
            return 2.0f;
        } else if (index == 1) {
            return 1.2f;
        }
        return 1.0f;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // A supplied indicator is returned as the same object on every call; without one, each
        // call builds a new default indicator.
        if (linePagerIndicator != null) {
            return linePagerIndicator;
        } else {
            // 未设置外部指示器时生成默认的 linePagerIndicator
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setStartInterpolator(new AccelerateInterpolator());
            indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
            indicator.setColors(context.getResources().getColor(R.color.z1));
            indicator.setLineHeight(AndroidPlatformUtil.dpToPx(2, mContext));
            indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
            return indicator;
        }
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        ColorTransitionPagerTitleView view = new ColorTransitionPagerTitleView(mContext);
        view.setTextSize(12);
        view.setNormalColor(context.getResources().getColor(R.color.b2));
        view.setSelectedColor(context.getResources().getColor(R.color.z1));
        view.setText(mTitles.get(index));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is captured per view, so each title moves the pager to its own page.
                mViewPager.setCurrentItem(index);
            }
        });
        return view;
    }

    public void initNavigatorAdapter(Context mContext, List<String> mTitles, ViewPager mViewPager, MagicIndicator magicIndicator) {
        BaseCommonNavigatorAdapter adapter = new BaseCommonNavigatorAdapter();
        adapter.mTitles = mTitles;
        adapter.mContext = mContext;
        adapter.mViewPager = mViewPager;
        adapter.magicIndicator = magicIndicator;
        // Copies the reference the singleton holds now, so setLinePagerIndicator must run before
        // this call to affect the new adapter.
        adapter.linePagerIndicator = linePagerIndicator;
        CommonNavigator navigator = new CommonNavigator(mContext);

        navigator.setScrollPivotX(0.8f);
        // A throwaway row of title views at the same text size 12 as getTitleView, used only to
        // measure all titles side by side and never attached.
        LinearLayout container = new LinearLayout(mContext);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        for (String entity : mTitles) {
            ColorTransitionPagerTitleView view = new ColorTransitionPagerTitleView(mContext);
            view.setTextSize(12);
            view.setText(entity);
            container.addView(view);
        }
        // measure(0, 0) passes MeasureSpec UNSPECIFIED with size 0, so each child reports its
        // natural width.
        container.measure(0, 0);

        //总宽度不超过屏幕宽度时，标题自动平分导航栏宽度
        int measureWidth = container.getMeasuredWidth();
        Log.i("out", " 总宽度:" + measureWidth + "   屏幕宽度=="+ AndroidPlatformUtil.getDeviceScreenWidth(mContext));
        // Example: four titles at 200 px give 800, which fits a 1080 px screen, so adjust mode is
        // on; six give 1200 and adjust mode is off.
        if (measureWidth <= AndroidPlatformUtil.getDeviceScreenWidth(mContext)) {
            navigator.setAdjustMode(true);
        } else {
            navigator.setAdjustMode(false);
        }


        // The adapter is set on the navigator before the navigator goes to the indicator, and the
        // indicator is then bound to the pager.
        navigator.setAdapter(adapter);
        magicIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    /**
     * This changes only the instance it is called on; adapters already built by
     * initNavigatorAdapter keep the indicator they copied.
     */
    public void setLinePagerIndicator(LinePagerIndicator linePagerIndicator) {
        this.linePagerIndicator = linePagerIndicator;
        notifyDataSetChanged();
    }
}
