/*
 * Holds a title's outer bounds and its content bounds in the title row's coordinates, with helpers
 * for size and horizontal centre.
 */
package com.calberia.buildins.commonnavigator.model;

/**
 * 一个标题在导航中的位置：整个标题的边界与其内容（文字）的边界。
 */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentTop;
    public int mContentRight;
    public int mContentBottom;

    public int width() {
        return mRight - mLeft;
    }

    public int height() {
        return mBottom - mTop;
    }

    public int contentWidth() {
        return mContentRight - mContentLeft;
    }

    public int horizontalCenter() {
        // Integer halving: left 10, right 15 gives 10 + 2 = 12.
        return mLeft + width() / 2;
    }
}
