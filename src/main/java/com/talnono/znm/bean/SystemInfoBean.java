/*
 * Carries a list of SystemInfoItemBean entries in data, each holding one item's id, title,
 * description, link, image and expiry as strings.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class SystemInfoBean extends BaseProtocolBean {

    public ArrayList<SystemInfoItemBean> data;

    public static class SystemInfoItemBean extends BaseDataBean{
        public String news_id;
        public String title;
        public String desc;
        public String url;
        public String img;
        public String expired;
    }
}
