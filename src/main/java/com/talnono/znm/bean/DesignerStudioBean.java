/*
 * Studio detail response with brand name, story and icons, counts, a share link, reviews, images,
 * designers, places by country and case routes.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class DesignerStudioBean extends BaseProtocolBean {

    public DataBean data;


    public static class DataBean {
        public String id;
        public String brand_name;
        public String brand_story;
        public String brand_icon;
        public String designer_num;
        public String avg_star_num;
        public String place_num;
        public String case_num;
        public String appraise_num;
        public String znm_brand_icon;
        public String share_url;
        /**
         * Reviews use CommentBean's item type, not the AppraiseBean class below.
         */
        public ArrayList<CommentBean.CommentItemBean> appraise;
        public ArrayList<String> images;
        public ArrayList<DesignersBean> designers;
        public ArrayList<PlaceDetailBean> place_detail;
        public ArrayList<CasesBean> cases;

        /**
         * Only images starts as an empty list; every other list stays null until it is filled.
         */
        public DataBean() {
            images = new ArrayList<String>();
        }

        /**
         * A route review with the reviewer's name and avatar, reply content, images and a list of
         * timed replies.
         */
        public static class AppraiseBean {
            public String route_id;
            public String route_name;
            public String content;
            public String re_content;
            public String time;
            public String uname;
            public String u_head_pic;
            public ArrayList<RepliesBean> replies;
            public ArrayList<String> images;
            public static class RepliesBean {
                public String content;
                public String time;
            }
        }

        /**
         * One country together with its city names.
         */
        public static class PlaceDetailBean {
            public String country;
            public ArrayList<String> cities;
        }

        /**
         * A case route with an id, a name, an image and an average price text.
         */
        public static class CasesBean {
            public String route_id;
            public String route_name;
            public String route_image;
            public String avg_price;
        }

        /**
         * A studio designer with id, name, image, level, star count and review count, all strings.
         */
        public static class DesignersBean {
            public String id;
            public String name;
            public String image;
            public String level_icon;
            public String level_name;
            public String star_num;
            public String appraise_num;
            public String level;
        }
    }
}
