package com.talnono.znm.bean;

import java.util.ArrayList;

public class ExperienceTicketBean extends BaseProtocolBean{

    public ArrayList<ExperienceTicketItemBean>  data;

    public static class ExperienceTicketItemBean extends BaseDataBean{


        public String id; //	id
        public String title;
        public String target_uri; //	内容标识
        public String cover_image; //	封面图片
        /**
         * Type 1 is an experience, 2 is a city id and 3 is a web page. target_uri is read
         * according to this.
         */
        public String type; //	用于标记形式,1. 见闻 2,city_id,3，web页面
        public String type_title; //	类型标题
        public String journal_no; //	见闻编号
        /**
         * Note the order: "1" means no login is needed and "2" means login is required.
         */
        public String is_need_login; //是否需要登陆 1 否 2 是
    }
}
