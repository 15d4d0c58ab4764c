/*
 * Serializable base for data beans, adding nothing else to BaseBean.
 */
package com.talnono.znm.bean;

import com.zenderix.fdtlib.protocol.BaseBean;

import java.io.Serializable;

/**
 * 说明：bean基类
 */
public class BaseDataBean extends BaseBean implements Serializable {


    public BaseDataBean() {
        super();
    }

}
