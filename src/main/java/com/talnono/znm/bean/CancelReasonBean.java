/*
 * Response wrapper for booking cancellation: a link to the cancel rules and the list of reasons to
 * pick from.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

/**
 * 说明：取消预约原因
 */

public class CancelReasonBean extends BaseProtocolBean{

    public CancelReasonDataBean data;

    public static class CancelReasonDataBean extends BaseDataBean {

        public String cancel_rule_url; //取消规则说明网址
        public ArrayList<CancelReasonItemBean> reason_list; //取消原因数组

    }

    public static class CancelReasonItemBean extends BaseDataBean {

        public int reason_id; //原因id
        public String reason_title; //原因
        /**
         * Never sent by the server in the shown fields; it starts false and records whether the
         * user ticked this reason.
         */
        public boolean flag = false; //是否选择

        /**
         * 构造函数
         */
        public CancelReasonItemBean() {
        }
    }

}
