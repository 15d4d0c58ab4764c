/*
 * Response for the home designer section: a list of ad images with links, and a list of designers
 * with icon, name, title, tag and a news title and content.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class DesignerListBean extends BaseProtocolBean {

    public DesignerListDataBean data;

    public static class DesignerListDataBean extends BaseDataBean {
        public ArrayList<DesignerAdBean> intro_imgs;
        public ArrayList<SpecificDesignerItemBean> list;
    }

    /**
     * 首页设计师推荐广告页
     */
    public static class DesignerAdBean extends BaseDataBean {
        public String img;
        public String url;
    }

    /**
     * 首页具体某个设计师
     */
    public static class SpecificDesignerItemBean extends BaseDataBean {
        public String user_id;
        public String tag_text;
        public String user_icon;
        public String real_name;
        public String user_title;
        public String news_title;
        public String news_content;
    }
}
