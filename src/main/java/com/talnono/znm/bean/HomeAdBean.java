package com.talnono.znm.bean;

import java.util.List;

public class HomeAdBean extends BaseProtocolBean {
    /**
     * Home advert list; each item keeps every field as the raw server string.
     */
    public List<HomeAdItemBean> data;
    public static class HomeAdItemBean extends BaseDataBean{
        public String id;
        public String ad_image;//		图片
        public String url;//		跳转地址
        public String type;//		类型: 1URL 2日记id 3文章id 4路线id',
        public String title;//		标题
        public String is_push;//		是否推送用户
        public String push_status;//		推送状态 0未推送 1推送成功 2推送中
        public String push_time;//		推送时间
        public String instruction;//		推送手机说明
        public String show_way;//		展示方式
        public String is_show;//		是否在首页展示
        public String image;//		首页展示图
        public String weight;//		排序
        public String is_znm_activity;//		是否活动页面
        public String is_popup_ad;//		是否央屏广告
        public String popup_start;//		央屏广告开始时间
        public String popup_end;//		央屏广告结束时间
        public String create_time;//		创建时间
        public String update_time;//		更新时间
        public Object view_num;//		访问量

        /**
         * No-arg constructor, kept next to the two-argument one for parsers that need it.
         */
        public HomeAdItemBean(){
        }
        /**
         * Builds an item with only image and jump address; every other field stays null.
         */
        public HomeAdItemBean(String ad_image,String url){
            this.ad_image = ad_image;
            this.url = url;
        }
    }

}
