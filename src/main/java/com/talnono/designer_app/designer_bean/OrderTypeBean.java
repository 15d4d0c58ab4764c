/*
 * Holds one order type with its code and name, plus local isSelected and isshow flags that both
 * start false.
 */
package com.talnono.designer_app.designer_bean;

import com.talnono.znm.bean.BaseProtocolBean;

/**
 * 订单类型解析
 */

public class OrderTypeBean extends BaseProtocolBean {

    public boolean isSelected;
    public boolean isshow=false;
    public String order_type;
    public String order_name;


}
