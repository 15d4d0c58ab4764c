/*
 * Response listing reviews of a designer. Each review carries the reviewer's id, icon and names,
 * the text, a star count string, the creation time, and the review and order ids.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class DesignerAppraiseBean extends BaseProtocolBean {

    public ArrayList<DesignerAppraiseItemBean> data;

    public static class DesignerAppraiseItemBean extends BaseDataBean {
        public String user_id;
        public String content;
        public String user_icon;
        public String user_realname;
        public String user_nickname;
        public String star_num;
        public String create_time;
        public String appraise_id;
        public String order_id;
    }
}
