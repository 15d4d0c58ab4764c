/*
 * Response for the details of a custom requirement. Its data carries the user's mobile, a service
 * message, the order id, type and hash, and card info, all as strings.
 */
package com.talnono.znm.bean;

/**
 * 定制需求详情Bean
 */

public class CustomRequirementBean extends BaseProtocolBean {

    public CustomRequireInfoBean data;

    public static class CustomRequireInfoBean extends BaseDataBean{
        public String user_mobile;
        public String service_msg;
        public String order_id;
        public String order_type;
        public String seven_card_info;
        public String order_hash;
    }
}
