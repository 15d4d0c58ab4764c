/*
 * Hosts a two-tab pager that switches between the designers and the users the current user
 * follows. The tab strip in the navigation bar and the fragment adapter both read the same title
 * array, so the tab count and the page count match. Tapping a tab jumps the pager to that page,
 * and ViewPagerHelper keeps the indicator in step with swipes. There is no network load here, so
 * the content state is shown at once.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.calberia.buildins.commonnavigator.CommonNavigator;
import com.calberia.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.calberia.buildins.commonnavigator.abs.IPagerIndicator;
import com.calberia.buildins.commonnavigator.abs.IPagerTitleView;
import com.calberia.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.calberia.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.calberia.controller.MagicIndicator;
import com.calberia.controller.ViewPagerHelper;
import com.talnono.app.R;
import com.talnono.znm.fragment.AttentionDesignerFragment;
import com.talnono.znm.fragment.AttentionUserFragment;
import com.talnono.znm.util.NavigationBarHelper;
import com.talnono.znm.view.CommonNavigationBar;

/**
 * 我的关注
 */

public class AttentionDesignerListActivity extends BaseProgressActivity{

    private ViewPager viewPager;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_common_pager_layout;
    }

    @Override
    protected void getViews() {
        // The status bar color is set before the views are looked up.
        setStatusBarColor(ContextCompat.getColor(this, R.color.b5));
        viewPager = (ViewPager) findViewById(R.id.pager);
    }

    @Override
    protected void initActivity() {
        // The length of this array sets both the indicator tab count and the pager page count;
        // adding a title also needs a matching branch in AttentionAdapter.getItem.
        final String[] tabTitle = {"设计师", "达人"};
        navigationBar.setNavigationStyle(CommonNavigationBar.NAVIGATION_STYLE_TAB);
        MagicIndicator magicIndicator = new MagicIndicator(this);
        NavigationBarHelper.setTabStyle(navigationBar, magicIndicator, AndroidPlatformUtil.dpToPx(29));
        initMagicIndicator(magicIndicator, tabTitle);
        // A limit of 2 is more than the second tab needs, so with two pages both fragments stay
        // alive when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new AttentionAdapter(getSupportFragmentManager(), tabTitle));
    }

    @Override
    protected void initData() {
        super.initData();
        navigationBar.setTitle("我的关注");
        // No request runs for this screen, so it moves straight to the content state after setting
        // the title.
        notifyLoadFinish(STATE_CONTENT);
    }

    private void initMagicIndicator(MagicIndicator magicIndicator, final String[] tabTitle) {
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Passes 0.8 as the scroll pivot for the tab strip.
        commonNavigator.setScrollPivotX(0.8F);
        // The colors are resolved once and captured by the adapter, so each title view and the
        // indicator reuse them.
        final int b1Color = ContextCompat.getColor(this, R.color.b1);
        final int z1Color = ContextCompat.getColor(this, R.color.z1);
        CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitle.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setTextSize(12);
                colorTransitionPagerTitleView.setNormalColor(b1Color);
                colorTransitionPagerTitleView.setSelectedColor(z1Color);
                colorTransitionPagerTitleView.setText(tabTitle[index]);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing false jumps straight to the tapped page without the swipe
                        // animation.
                        viewPager.setCurrentItem(index, false);
                    }
                });

                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setColors(z1Color);
                indicator.setLineHeight(AndroidPlatformUtil.dpToPx(2, mContext));
                indicator.setMode(1);
                return indicator;
            }
        };
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(commonNavigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Binds the indicator to the pager, so the selected tab and line follow the pager's scroll
        // and page changes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    public static class AttentionAdapter extends FragmentStatePagerAdapter {

        private String[] tabTitle;

        public AttentionAdapter(FragmentManager fm, @NonNull String[] tabTitle) {
            super(fm);
            this.tabTitle = tabTitle;
        }

        @Override
        public int getCount() {
            return tabTitle.length;
        }

        /**
         * Position 0 maps to the designers fragment and position 1 to the users fragment; any
         * other position falls back to an empty Fragment.
         */
        @Override
        public Fragment getItem(int pos) {
            if(pos == 0) {
                return new AttentionDesignerFragment();
            }else if(pos == 1) {
                return new AttentionUserFragment();
            }

            return new Fragment();
        }
    }

}
