/*
 * Response wrapper for the notice popup, holding its title, price and image.
 */
package com.talnono.znm.bean;

/**
 * 说明：利害须知弹窗信息实体
 */

public class BookInfoBean extends BaseProtocolBean{

    public DataBean data;

    public static class DataBean extends BaseDataBean {

        public String title; //标题
        public String price; //价格
        public String icon; //图片

    }
}
