/*
 * Shows foreign destinations with one tab per category. loadData fetches the category list for the
 * designer and studio passed in the activity intent, stores it, and switches the progress state.
 * setupViews builds a MagicIndicator tab strip and a ViewPager over that same list, and binds them
 * so tabs and pages move together. destinationInfoList is the state shared by the tab adapter and
 * DestinationAdapter, so it must be filled before setupViews runs. Each page is a
 * DestinationFragment built from one category.
 */
package com.talnono.znm.custom.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.calberia.buildins.commonnavigator.CommonNavigator;
import com.calberia.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.calberia.buildins.commonnavigator.abs.IPagerIndicator;
import com.calberia.buildins.commonnavigator.abs.IPagerTitleView;
import com.calberia.buildins.commonnavigator.indicators.WrapPagerIndicator;
import com.calberia.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.calberia.controller.MagicIndicator;
import com.calberia.controller.ViewPagerHelper;
import com.talnono.app.R;
import com.talnono.znm.bean.DestinationInfoListBean;
import com.talnono.znm.bean.StudioDetailBean;
import com.talnono.znm.fragment.BaseProgressFragment;
import com.talnono.znm.protocol.ZnmCachedHttpQuery;
import com.talnono.znm.util.ServerConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：国外目的地，按分类分页展示
 */
public class ForeignDestinationFragment extends BaseProgressFragment {

    private MagicIndicator indicator;
    private ViewPager viewPager;

    /**
     * Stays null until a response with a non-empty data list arrives; setupViews, the tab adapter
     * and the pager adapter all read it directly.
     */
    private ArrayList<DestinationInfoListBean.DestinationInfoBean> destinationInfoList = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_foreign_destination_layout;
    }

    @Override
    protected void findViews() {
        indicator = (MagicIndicator) rootView.findViewById(R.id.indicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
    }

    @Override
    protected void setupViews() {
        // Returns early when the fragment is no longer attached, because the steps below need the
        // activity and getChildFragmentManager.
        if (!isAdded()) {
            return;
        }

        initMagicIndicator(indicator);

        // The offscreen limit equals the number of categories, so every page fragment is kept
        // alive; with 6 categories, none is destroyed when the user switches tabs.
        viewPager.setOffscreenPageLimit(destinationInfoList.size());
        viewPager.setAdapter(new DestinationAdapter(getChildFragmentManager(), destinationInfoList));
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Missing extras fall back to "0" in the query string, for both the user id and the studio
        // id.
        String designerId = activity.getIntent().getStringExtra("designerId");
        StudioDetailBean.SummaryBean summaryBean = (StudioDetailBean.SummaryBean) activity.getIntent().getSerializableExtra("studioInfo");

        // On a response with a non-empty data list, the list is stored and the state becomes
        // STATE_CONTENT. A null response or an empty list gives STATE_NO_DATA, and a request error
        // gives STATE_NETWORK_ERROR.
        new ZnmCachedHttpQuery<>(activity, DestinationInfoListBean.class, new BaseHttpQuery.OnQueryFinishListener<DestinationInfoListBean>() {
            @Override
            public void onFinish(DestinationInfoListBean response) {
                if (response != null && !ListUtils.isEmpty(response.data)) {
                    destinationInfoList = response.data;
                    sendHandlerMessage(STATE_CONTENT);
                    return;
                }
                sendHandlerMessage(STATE_NO_DATA);
            }

            @Override
            public void onError(int code, String error) {
                sendHandlerMessage(STATE_NETWORK_ERROR);
            }
        }).doGetQuery(String.format(ServerConfig.urlWithSuffix("custom/TripPlace?user_id=%s&studio_id=%s&data_version=2"), designerId == null ? "0" : designerId, summaryBean != null ? summaryBean.id : "0"));
    }

    private void initMagicIndicator(MagicIndicator magicIndicator) {
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        // This pivot is overwritten by the setScrollPivotX(0.5f) call made before setNavigator.
        commonNavigator.setScrollPivotX(0.8f);
        final int normalColor = ContextCompat.getColor(activity, R.color.b2);
        // 一屏显示5个标签
        final int minWidth = (screenWidth - AndroidPlatformUtil.dpToPx(48)) / 5;
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from the same list as the pages, so tab index i always
                // matches page i.
                return destinationInfoList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator indicator = new WrapPagerIndicator(context);
                indicator.setMode(2);
                indicator.setIndicatorWidth(AndroidPlatformUtil.dpToPx(56));
                indicator.setFillColor(ContextCompat.getColor(activity, R.color.z1));
                indicator.setRoundRadius(AndroidPlatformUtil.dpToPx(6));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                // Each tab's label is the name of the category at the same index.
                titleView.setText(destinationInfoList.get(index).name);
                titleView.setTextSize(12);
                titleView.setNormalColor(normalColor);
                titleView.setSelectedColor(Color.WHITE);
                // With a 1080 px screen at density 3, 48 dp is 144 px, so each tab is at least
                // (1080 - 144) / 5 = 187 px wide.
                titleView.setMinimumWidth(minWidth);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured as final, so each tab jumps the pager to its own page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        // With follow-touch off, the indicator moves to a tab only when a page is selected, not
        // during the drag.
        commonNavigator.setFollowTouch(false);
        commonNavigator.setEnablePivotScroll(true);
        commonNavigator.setScrollPivotX(0.5f);
        // The navigator must be set before ViewPagerHelper.bind, so that pager scroll and
        // selection callbacks reach the configured tabs.
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Static pager adapter that gets the category list from its caller. FragmentPagerAdapter keeps
     * created pages in the FragmentManager, so getItem runs only for positions that have no
     * fragment yet.
     */
    public static class DestinationAdapter extends FragmentPagerAdapter {

        private List<DestinationInfoListBean.DestinationInfoBean> destinationInfoList;

        public DestinationAdapter(FragmentManager fm, List<DestinationInfoListBean.DestinationInfoBean> destinationInfoList) {
            super(fm);
            // Keeps a reference to the caller's list rather than a copy.
            this.destinationInfoList = destinationInfoList;
        }

        @Override
        public Fragment getItem(int position) {
            // Builds the page for one category from the item at the same position.
            return DestinationFragment.getInstance(destinationInfoList.get(position), true);
        }

        @Override
        public int getCount() {
            return destinationInfoList.size();
        }
    }
}
