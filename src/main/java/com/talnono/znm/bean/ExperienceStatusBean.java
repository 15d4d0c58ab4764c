package com.talnono.znm.bean;

/**
 *  发布行程见闻 再定制页面状态
 */
public class ExperienceStatusBean extends BaseProtocolBean {


    public DataBean data;

    public static class DataBean extends BaseDataBean {
        public String desc; //	为了也说明
        public String activity_name; //	活动名称
        /**
         * 0 means ended and 1 means ongoing. As an int, a missing value reads as 0, which is
         * "ended".
         */
        public int status; //	0 结束状态 1进行状态
        public int trip_fund; //	资金
        public String activity_key; //	活动key
    }
}
