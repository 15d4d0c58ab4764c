/*
 * Picks a header transition for a tab swipe from one page index to another: runAnimation reads
 * each page's recorded distance from the shared static distanceMap, maps each side to full or half
 * style, combines the pair through getAnimationStyle and hands all its arguments to a fresh
 * instance of the matching AnimationInterface class. distanceMap and maxDistance are static, so
 * every caller shares them, and other code must fill the map before a swipe for any page to count
 * as half style.
 */
package com.talnono.znm.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.znm.R;
import com.talnono.znm.view.CommonNavigationBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 路线头部动画帮助类
 */
public class RouteHeaderAnimationTempUtils {

    /**
     * Recomputed on each runAnimation as a quarter of the screen height using integer division,
     * e.g. 1920 / 4 = 480; it holds 0 until the first call.
     */
    public static int maxDistance;

    /**
     * Keyed by page index; a missing entry or 0 makes that page full style, and any other value,
     * negative included, makes it half style.
     */
    public static Map<Integer, Integer> distanceMap = new HashMap<>();
    public static Map<Integer, Integer> titleMap = new HashMap<>();

    public static interface AnimationInterface {
        public void animation(Context mContext, int fromPosition, int toPosition, CommonNavigationBar title, View[] views, float scale);
    }

    /**
     * 显示样式：半角
     */
    public static final int SHOWING_STYLE_HALF = 0;

    /**
     * 显示样式：全角
     */
    public static final int SHOWING_STYLE_FULL = 1;

    /**
     * 半角到半角
     */
    public static final int ANIMATION_STYLE_HALF_TO_HALF = 1;

    /**
     * 全角到全角
     */
    public static final int ANIMATION_STYLE_FULL_TO_FULL = 2;

    /**
     * 半角到全角
     */
    public static final int ANIMATION_STYLE_HALF_TO_FULL = 3;

    /**
     * 全角到半角
     */
    public static final int ANIMATION_STYLE_FULL_TO_HALF = 4;

    /**
     * 在tab滑动时，需要的动画
     *
     * @param mContext
     * @param fromPosition 起始显示页面下标
     * @param toPosition   目标显示页面下标
     * @param views        起始页头部的View
     * @param scale        目录顶部滑动比例
     */
    public static void runAnimation(Context mContext, int fromPosition, int toPosition, CommonNavigationBar title, View[] views, float scale) {
        maxDistance = AndroidPlatformUtil.getDeviceScreenHeight() / 4;
        // 没有记录距离或距离为0时按全角处理
        int fromStyle = distanceMap.get(fromPosition) == null || distanceMap.get(fromPosition) == 0 ? SHOWING_STYLE_FULL : SHOWING_STYLE_HALF; // 起始样式
        int toStyle; // 目标样式
        // The null test must come first: comparing the Integer to 0 unboxes it and would throw a
        // NullPointerException for a page with no entry.
        if (distanceMap.get(toPosition) == null || distanceMap.get(toPosition) == 0) {
            toStyle = SHOWING_STYLE_FULL;
        } else {
            toStyle = SHOWING_STYLE_HALF;
        }

        // Example: a source page with distance 120 and a target page with no entry give HALF (0)
        // and FULL (1), so style 3 and HalfToFullAnimation.
        int animationStyle = getAnimationStyle(fromStyle, toStyle); // 获取动画样式
        // 将样式选择出来
        AnimationInterface temp;
        if (animationStyle == ANIMATION_STYLE_HALF_TO_HALF) {
            temp = new HalfToHalfAnimation();
        } else if (animationStyle == ANIMATION_STYLE_FULL_TO_FULL) {
            temp = new FullToFullAnimation();
        } else if (animationStyle == ANIMATION_STYLE_HALF_TO_FULL) {
            temp = new HalfToFullAnimation();
        } else {
            // Reached for FULL_TO_HALF and for any style value outside 1 to 3, which
            // getAnimationStyle never returns.
            temp = new FullToHalfAnimation();
        }
        temp.animation(mContext, fromPosition, toPosition, title, views, scale); // 动画
    }


    /**
     * 得到动画的样式
     *
     * @param fromStyle 起始样式
     * @param toStyle   目标样式
     * @return 样式
     */
    public static int getAnimationStyle(int fromStyle, int toStyle) {
        // The last branch covers full-to-half and any input other than 0 or 1, so the result is
        // always between 1 and 4.
        if (fromStyle == SHOWING_STYLE_HALF && toStyle == SHOWING_STYLE_HALF) {
            return ANIMATION_STYLE_HALF_TO_HALF;
        } else if (fromStyle == SHOWING_STYLE_FULL && toStyle == SHOWING_STYLE_FULL) {
            return ANIMATION_STYLE_FULL_TO_FULL;
        } else if (fromStyle == SHOWING_STYLE_HALF && toStyle == SHOWING_STYLE_FULL) {
            return ANIMATION_STYLE_HALF_TO_FULL;
        } else {
            return ANIMATION_STYLE_FULL_TO_HALF;
        }
    }


    public static class HalfToHalfAnimation implements AnimationInterface {
        @Override
        public void animation(Context mContext, int fromPosition, int toPosition, CommonNavigationBar title, View[] views, float scale) {
            TextView mHeadTitleTv = (TextView) title.findViewById(R.id.tv_head_title);
        }
    }

    public static class FullToFullAnimation implements AnimationInterface {
        @Override
        public void animation(Context mContext, int fromPosition, int toPosition, CommonNavigationBar title, View[] views, float scale) {
        }
    }

    public static class HalfToFullAnimation implements AnimationInterface {
        @Override
        public void animation(Context mContext, int fromPosition, int toPosition, CommonNavigationBar title, View[] views, float scale) {
        }
    }

    public static class FullToHalfAnimation implements AnimationInterface {
        @Override
        public void animation(Context mContext, int fromPosition, int toPosition, CommonNavigationBar title, View[] views, float scale) {
        }
    }


}
