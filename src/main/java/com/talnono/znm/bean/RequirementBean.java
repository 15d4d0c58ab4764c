/*
 * Response model for one requirement item. It carries an int status code, a string array of
 * configuration values and a count. Its detail is split into base, destine and scheduling
 * key/value lists, plus a list of modification records. ModifyRecordBean is reused by
 * RequirementInfoBean and RequirementModifyReasonBean.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

/**
 * 确认需求
 */
public class RequirementBean extends BaseProtocolBean {

    public static class ModifyRecordBean extends BaseDataBean {

        public String name;
        public String title;
        public String content;
        public String time;
        public String type;
        public String uid;
        public int is_designer;
        public String status;

        /**
         * Sets only the four display fields; type, uid and status stay null and is_designer stays
         * 0.
         */
        public ModifyRecordBean(String name, String title, String content, String time) {
            this.name = name;
            this.title = title;
            this.content = content;
            this.time = time;
        }
    }

    public static class ItemBean extends BaseDataBean {

        /**
         * One key/value row; all three lists in RequirementDetailBean are made of these.
         */
        public String key;
        public String val;
    }

    public static class RequirementDetailBean extends BaseDataBean {

        public ArrayList<ItemBean> base;
        public ArrayList<ItemBean> destine;
        public ArrayList<ItemBean> scheduling;
    }

    public static class RequirementItemBean extends BaseDataBean {

        public String url;
        public String day_num;
        /**
         * 0:客人未填写 1:客人已填写 2:第一次投标确认 3:已预定 4:客人修改中 5:客人已预定需求 6:客人未填写，后台取消 7:设计师订单退款
         */
        public int status;
        public String[] conf;
        public int count;
        public RequirementDetailBean detail;
        public ArrayList<ModifyRecordBean> list;

    }

    public RequirementItemBean data;
}
