/*
 * Response wrapper for an article detail: the article's id, title, content and web URL, plus the
 * itinerary points it refers to.
 */
package com.talnono.znm.bean;

import java.util.Map;

/**
 * 说明：行程点详情
 */

public class ArticleDetailBean extends BaseProtocolBean {

    public ArticleItemDetailBean data;

    public static class ArticleItemDetailBean extends BaseDataBean{

        public ArticleInfoBean artcle;
        /**
         * Points arrive as a JSON object keyed by string, not as an array, so callers look them up
         * by key.
         */
        public Map<String, PointListItemBean> point_list;

    }

    public static class ArticleInfoBean extends BaseDataBean{

        public String artcle_id;
        public String artcle_title;
        public String artcle_content;
        public String wap_url;

    }

    public static class PointListItemBean extends BaseDataBean {

        public String point_id;
        public String point_type; //行程点类型 1城市 2 酒店 3 景点 4 餐厅 999备注
        public String point_city; //城市
        public String point_name_cn;   //中文名
        public String point_icon;   //图标
        public String point_name_en; //英文名

    }

}
