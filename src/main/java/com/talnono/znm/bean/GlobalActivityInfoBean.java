/*
 * Describes one global activity popup: its id, url, image, title, instruction, popup start and
 * end, and image_iphonex, all as strings.
 */
package com.talnono.znm.bean;

/**
 * @Description 全局活动实体类
 */
public class GlobalActivityInfoBean extends BaseProtocolBean {

    public DataBean data;

    public static class DataBean extends BaseDataBean {
        public String pop_id;
        public String url;
        public String image;
        public String title;
        public String instruction;
        public String popup_start;
        public String popup_end;
        public String image_iphonex;
    }
}
