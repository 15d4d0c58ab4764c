package com.calberia.abs;

/**
 * 指示器的导航部分（标题栏、圆点等），由 MagicIndicator 转发翻页事件。
 */
public interface IPagerNavigator {

    /**
     * Arguments as in ViewPager's page-change callbacks.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    /**
     * State takes ViewPager's SCROLL_STATE_* values.
     */
    void onPageScrollStateChanged(int state);

    /** 加入 MagicIndicator 时调用 */
    void onAttachToMagicIndicator();

    /** 离开 MagicIndicator 时调用 */
    void onDetachFromMagicIndicator();

    /** 数据变化后重建 */
    void notifyDataSetChanged();
}
