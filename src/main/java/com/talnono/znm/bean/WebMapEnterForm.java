/*
 * Three field-less constants whose ordinals follow declared order, 0 to 2.
 */
package com.talnono.znm.bean;

/**
 * desc   : 进入地图页面的类型
 */
@SuppressWarnings("unused")
public enum  WebMapEnterForm {

    POI,
    ROUTE,
    PATH_PLANNING
}
