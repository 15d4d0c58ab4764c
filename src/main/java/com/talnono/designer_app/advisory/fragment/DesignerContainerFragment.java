/*
 * Hosts a titled tab strip over a ViewPager, with the titles and the mode read from the arguments
 * set by newInstance. In advisory mode every page is a DesignerAdvisoryListFragment whose status
 * is its position, the strip is 230dp wide, and an EventBus event can jump to the second page. In
 * order mode, page 0 is DesignerNewOrderFragment and the rest are DesignerOrdersMineFragment
 * pages. ViewPagerHelper binds the strip to the pager, and a title tap sets the pager's page
 * directly.
 */
package com.talnono.designer_app.advisory.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.calberia.controller.MagicIndicator;
import com.calberia.controller.ViewPagerHelper;
import com.calberia.ext.titles.ScaleTransitionPagerTitleView;
import com.talnono.app.R;
import com.talnono.designer_app.temp.DesignerNewOrderFragment;
import com.talnono.designer_app.temp.DesignerOrdersMineFragment;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.fragment.BaseFragment;

import io.rong.eventbus.EventBus;

public class DesignerContainerFragment extends BaseFragment {
    private ViewPager advisoryPager;
    private MagicIndicator indicator;
    /**
     * Read from the arguments in initData; false means advisory mode.
     */
    private boolean isOrderFragment = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_designer_advisory_container_layout;
    }

    @Override
    protected void initViews() {
        indicator = rootView.findViewById(R.id.indicator);
        advisoryPager = rootView.findViewById(R.id.advisory_pager);
    }

    @Override
    protected void initData() {
        final Bundle bundle = getArguments();
        // With no arguments or a detached fragment, nothing is built and the pager gets no
        // adapter; the same happens for a missing or empty title array below.
        if (bundle == null || !isAdded()) {
            return;
        }
        String[] tabTitle = bundle.getStringArray("tabTitle");
        if (tabTitle == null || tabTitle.length == 0) {
            return;
        }
        isOrderFragment = bundle.getBoolean("isOrderFragment", false);
        // Only advisory mode listens for SwitchAdvisoryTabEvent, and the check avoids a second
        // registration if initData runs again.
        if (!isOrderFragment) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
        initMagicIndicator(tabTitle, isOrderFragment);
        // A limit equal to the tab count means that with three tabs a limit of 3 keeps all pages
        // alive once created, rather than destroying those far from the current one.
        advisoryPager.setOffscreenPageLimit(tabTitle.length);
        // Uses the child fragment manager so the page fragments are owned by this fragment rather
        // than by the activity.
        AdvisoryAdapter advisoryAdapter = new AdvisoryAdapter(getChildFragmentManager(), tabTitle, isOrderFragment);
        advisoryPager.setAdapter(advisoryAdapter);
    }

    public static Fragment newInstance(String[] tabTitle, boolean isOrderFragment) {
        Fragment fragment = new DesignerContainerFragment();
        final Bundle bundle = new Bundle();
        bundle.putStringArray("tabTitle", tabTitle);
        bundle.putBoolean("isOrderFragment", isOrderFragment);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initMagicIndicator(final String[] tabTitle, boolean isOrderFragment) {
        if (!isOrderFragment) {
            // Advisory mode narrows the strip to 230dp; order mode keeps the width from the
            // layout.
            indicator.getLayoutParams().width = AndroidPlatformUtil.dpToPx(230);
        }
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        final int selectedColor = ContextCompat.getColor(activity, R.color.b1);
        final int normalColor = ContextCompat.getColor(activity, R.color.b2);
        final int indicatorColor = ContextCompat.getColor(activity, R.color.z1);
        CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitle.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                // Each title is at least 80dp wide with no padding; the 0.75 minimum scale on a
                // text size of 24 gives 18 at the smallest scale.
                titleView.setMinWidth(AndroidPlatformUtil.dpToPx(80));
                titleView.setPadding(0, 0, 0, 0);
                titleView.setTextSize(24);
                titleView.setMinScale(0.75F);
                titleView.setNormalColor(normalColor);
                titleView.setSelectedColor(selectedColor);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setText(tabTitle[index]);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Jumps to the tapped page without the scroll animation.
                        advisoryPager.setCurrentItem(index, false);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6F));
                indicator.setColors(indicatorColor);
                indicator.setLineHeight(AndroidPlatformUtil.dpToPx(2, activity));
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return indicator;
            }
        };
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(adapter);
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, advisoryPager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters when the view goes, matching the registration in initData; the guard covers
        // order mode, which never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEvent(EventBusModel.SwitchAdvisoryTabEvent event) {
        if (advisoryPager != null) {
            // Moves to the second tab, index 1; the null check covers the event arriving before
            // initViews has found the pager.
            advisoryPager.setCurrentItem(1);
        }
    }

    /**
     * Creates page fragments on demand through getItem; as a state adapter it may destroy pages
     * outside the kept range and restore them later.
     */
    public static class AdvisoryAdapter extends FragmentStatePagerAdapter {
        private String[] tabTitle;
        private boolean isOrderFragment;

        public AdvisoryAdapter(FragmentManager fm, String[] tabTitle, boolean isOrderFragment) {
            super(fm);
            this.tabTitle = tabTitle;
            this.isOrderFragment = isOrderFragment;
        }

        @Override
        public int getCount() {
            return tabTitle.length;
        }

        @Override
        public Fragment getItem(int position) {
            // For example, with two titles in order mode, page 0 is DesignerNewOrderFragment and
            // page 1 is DesignerOrdersMineFragment built with 1.
            if (isOrderFragment) {
                if (position == 0) {
                    return new DesignerNewOrderFragment();
                } else {
                    return DesignerOrdersMineFragment.Companion.newInstance(position);
                }
            } else {
                // The position becomes the list's status, so page 0 is the grouped new tab with
                // the waitAcceptOrderList request, and every later page uses the
                // designerOrderPages request.
                return DesignerAdvisoryListFragment.newInstance(position);
            }
        }

    }
}
