/*
 * Extends the pager title view with getters for the left, top, right and bottom edges of its
 * content area within the indicator.
 */
package com.calberia.buildins.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView {
    /**
     * 读取在指示器中的内容区域左边界
     */
    int getContentLeft();

    /**
     * 读取在指示器中的内容区域上边界
     */
    int getContentTop();

    /**
     * 读取在指示器中的内容区域右边界
     */
    int getContentRight();

    /**
     * 读取在指示器中的内容区域下边界
     */
    int getContentBottom();
}
