/*
 * Wraps one record: a boolean target flag, defaulting to false, plus ids, status and times kept as
 * strings.
 */
package com.talnono.znm.bean;

/**
 * 是否是设计师推荐活动目标用户
 */
public class DesignerRecommendTargetUserBean extends BaseProtocolBean {
    public static class DataBean extends BaseDataBean {

        /**
         * 标识是否为目标用户
         */
        public boolean is_target_user;

        public String id;
        public String activity_id;
        public String user_id;
        public String status;
        public String create_time;
        public String update_time;
    }

    public DataBean data;
}
