package com.calberia.buildins.commonnavigator.abs;

/**
 * Callbacks that let a title animate as pages change. The index is the title's position among
 * totalCount titles.
 */
public interface IPagerTitleView {
    /**
     * 浸入动画执行时的回调
     *
     * @param reachProgress 浸入的进度 [0.0 - 1.0]
     * @param reachLeft     {@code true} 从左面进入动画，{@code false} 从右面进入进入
     */
    void onEnter(int index, int totalCount, float reachProgress, boolean reachLeft);

    /**
     * 离开动画执行时的回调
     *
     * @param reachProgress 离开的进度 [0.0 - 1.0]
     * @param reachLeft     {@code true} 从左面离开动画，{@code false} 从右面离开动画
     */
    void onLeave(int index, int totalCount, float reachProgress, boolean reachLeft);

    /**
     * 这个{@link IPagerTitleView} 被选中时的回调
     */
    void onSelected(int index, int totalCount);

    /**
     * 这个{@link IPagerTitleView} 被反选时的回调
     */
    void onDeselected(int index, int totalCount);
}
