package com.calberia.buildins.commonnavigator.abs;

import com.calberia.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * An indicator is driven by pager scroll callbacks and needs the per-title PositionData list to
 * place itself. Until that list arrives it has nothing to anchor to.
 */
public interface IPagerIndicator {
    /**
     * 滑动过程中的回调，滑动过程中不停的通知
     *
     * @param position             当前位置的索引
     * @param positionOffset       位置的偏移百分比
     * @param positionOffsetPixels 位置的偏移像素
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * 滚动状态改变时的回调
     *
     * @param state 组件{@link android.support.v4.view.ViewPager#SCROLL_STATE_IDLE},
     *              {@link android.support.v4.view.ViewPager#SCROLL_STATE_DRAGGING},
     *              {@link android.support.v4.view.ViewPager#SCROLL_STATE_SETTLING}
     */
    void onPageScrollStateChanged(int state);

    /**
     * 滑动完成
     *
     * @param position 当前位置的索引
     */
    void onPageSelected(int position);

    /**
     * 有多少的标题就会有多少的 PositionData
     *
     * @param dataList 每一个标题位置信息的 {@link PositionData}
     */
    void onPositionDataProvide(List<PositionData> dataList);
}
