/*
 * Response for the update check. Its single data object mixes version details (a numeric code, a
 * display version, a download link and an update flag) with news, notice and activity titles and
 * times, a background image, application URLs, service and protocol URLs, and designer service
 * texts. HomeAdImageBean and Designer_Service are nested objects that the data bean references.
 */
package com.talnono.znm.bean;

/**
 * 检查更新响应Bean
 */

public class CheckVersionRespBean extends BaseProtocolBean {

    public CheckVersionDataBean data;

    public static class CheckVersionDataBean extends BaseDataBean {
        /**
         * Kept as an int, unlike the other scalar fields here, which are all strings.
         */
        public int verCode;
        public String version;
        public String desc;
        public String downUrl;
        public String title;
        /**
         * The update flag arrives as a string, not a boolean, so callers compare its text.
         */
        public String must_update;
        public String content;
        public String has_daliy;
        public String news_title;
        public String news_icon;
        public String news_time;

        public String rights_url;
        public String miao_title;
        public String miao_icon;
        public String miao_time;

        public String notice_title;
        public String notice_icon;
        public String notice_time;

        public String activity_title;
        public String activity_time;

        /**
         * Nested image object holding a URL, title, author and city; it is null until set.
         */
        public HomeAdImageBean bg_img;

        public String apply_url;
        public String apply_waiting_url;
        public String apply_fail_url;

        public String service_protocol_url;
        public String package_introduce_url;
        public String package_service_url;
        public String route_service_url;
        public String income_into_url;

        public Designer_Service designer_service;

    }

    public static class HomeAdImageBean extends BaseDataBean {
        public String url;
        public String title;
        public String author;
        public String city;
    }

    /**
     * Holds three text fields for the designer service kinds; it is referenced from
     * designer_service.
     */
    public static class Designer_Service extends BaseDataBean{
        public String phone_text;
        public String facetoface_text;
        public String route_text;
    }

}
