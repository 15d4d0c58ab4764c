/*
 * Connects a ViewPager to an indicator by registering a listener that forwards all three
 * page-change callbacks unchanged.
 */
package com.calberia.controller;

import android.support.v4.view.ViewPager;

/**
 * 把 MagicIndicator 与 ViewPager 绑定：ViewPager 的翻页事件转给指示器。
 */
public class ViewPagerHelper {

    private ViewPagerHelper() {
    }

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        // Adds rather than sets a listener, so the pager's other listeners keep working. Calling
        // bind twice registers two forwarders, and each event then reaches the indicator twice.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }
}
