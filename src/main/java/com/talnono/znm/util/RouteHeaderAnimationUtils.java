/*
 * Dispatches a header transition for a tab swipe: runAnimation classifies the source and target
 * page indexes as full or half style from the static distanceMap, turns the pair into one of four
 * animation style codes with getAnimationStyle, and forwards the context, indexes, navigation bar,
 * views and scale unchanged to a newly created AnimationInterface implementation. distanceMap and
 * maxDistance are static fields of this class, separate from the same-named fields of
 * RouteHeaderAnimationTempUtils, so filling one class's map has no effect on the other.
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

public class RouteHeaderAnimationUtils {

    /**
     * Set on every runAnimation to screen height / 4 with integer truncation, so a 2340-pixel
     * screen gives 585.
     */
    public static int maxDistance;

    /**
     * Per-page distance keyed by page index; an absent entry or 0 reads as full style and anything
     * else as half, and the values themselves play no further part in the style choice.
     */
    public static Map<Integer, Integer> distanceMap = new HashMap<>();
    public static Map<Integer, Integer> titleMap = new HashMap<>();

    public static interface AnimationInterface {
        public void animation(Context mContext, int fromPosition, int toPosition, CommonNavigationBar mCommonNav, View[] views, float scale);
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
    public static void runAnimation(Context mContext, int fromPosition, int toPosition, CommonNavigationBar mCommonNav, View[] views, float scale) {
        maxDistance = AndroidPlatformUtil.getDeviceScreenHeight() / 4;
        // 没有记录距离或距离为0时按全角处理
        int fromStyle = distanceMap.get(fromPosition) == null || distanceMap.get(fromPosition) == 0 ?
                SHOWING_STYLE_FULL : SHOWING_STYLE_HALF; // 起始样式
        int toStyle; // 目标样式
        // Checking null before == 0 matters because the comparison unboxes the Integer, and a page
        // with no entry would throw a NullPointerException.
        if (distanceMap.get(toPosition) == null || distanceMap.get(toPosition) == 0) {
            toStyle = SHOWING_STYLE_FULL;
        } else {
            toStyle = SHOWING_STYLE_HALF;
        }

        // Example: two pages mapped to nonzero distances give HALF and HALF, so style 1 and
        // HalfToHalfAnimation; two unmapped pages give style 2.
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
            // The else takes style 4, and as a fallback any code not matched above.
            temp = new FullToHalfAnimation();
        }
        temp.animation(mContext, fromPosition, toPosition, mCommonNav, views, scale); // 动画
    }


    /**
     * 得到动画的样式
     *
     * @param fromStyle 起始样式
     * @param toStyle   目标样式
     * @return 样式
     */
    public static int getAnimationStyle(int fromStyle, int toStyle) {
        // Every pair maps to exactly one code: (0,0) gives 1, (1,1) gives 2, (0,1) gives 3, and
        // all remaining pairs, including out-of-range inputs, fall through to 4.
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
        public void animation(final Context mContext, int fromPosition, int toPosition, final CommonNavigationBar mCommonNav, final View[] views, final float scale) {
            TextView mHeadTitleTv = (TextView) mCommonNav.findViewById(R.id.tv_head_title);
        }
    }

    public static class FullToFullAnimation implements AnimationInterface {
        @Override
        public void animation(Context mContext, int fromPosition, int toPosition, CommonNavigationBar mCommonNav, View[] views, float scale) {
            TextView mHeadTitleTv = (TextView) mCommonNav.findViewById(R.id.tv_head_title);
        }
    }

    public static class HalfToFullAnimation implements AnimationInterface {
        @Override
        public void animation(Context mContext, final int fromPosition, int toPosition, CommonNavigationBar mCommonNav, final View[] views, float scale) {
            TextView mHeadTitleTv = (TextView) mCommonNav.findViewById(R.id.tv_head_title);
        }
    }

    public static class FullToHalfAnimation implements AnimationInterface {
        @Override
        public void animation(Context mContext, final int fromPosition, int toPosition, CommonNavigationBar mCommonNav, final View[] views, float scale) {
        }
    }


}
