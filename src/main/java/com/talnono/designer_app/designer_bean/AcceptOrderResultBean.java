/*
 * Holds the result of accepting or refusing an order: the outer bean wraps one OrederHandleResult
 * in data, which holds res and res_text as strings.
 */
package com.talnono.designer_app.designer_bean;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;

/**
 * 接受拒绝订单结果
 */
public class AcceptOrderResultBean extends BaseProtocolBean {

    public OrederHandleResult data;

    public static class OrederHandleResult extends BaseDataBean {

        public String res;
        public String res_text;

    }
}
