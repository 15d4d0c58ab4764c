package com.talnono.znm.bean;

/**
 * 说明：appBarLayout
 */

public interface  AppBarTracking{
    /*是否闲置*/
    public boolean isAppBarIdle();
    /*是否打开*/
    public boolean isAppBarExpanded();

}
