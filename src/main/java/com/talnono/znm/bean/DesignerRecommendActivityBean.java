/*
 * Holds one activity's rules: data carries type, status, target user and ids, and its nested
 * DataBean keeps a note and a levels table.
 */
package com.talnono.znm.bean;

import java.util.List;

/**
 * 设计师推荐活动规则
 */
public class DesignerRecommendActivityBean extends BaseProtocolBean {

    public static class DataBeanX extends BaseDataBean {

        /**
         * levels is a list of string lists, so each value must be parsed before comparing.
         */
        public static class DataBean extends BaseDataBean {
            public String note;
            /**
             * designer_order_num
             * star_num
             * good_appraise_rate
             * appraise_num
             * country_num
             */
            public List<List<String>> levels;
        }

        public String activity_type;
        public String status;
        public DataBean data;
        public String target_user;
        public String activity_id;
        public String activity_key;
        public String activity_name;
    }

    public DataBeanX data;
}
