/*
 * Holds four profile settings as text, education, industry, matrimony and occupation, read from
 * data.
 */
package com.talnono.znm.bean;

/**
 * desc   : 用户配置信息bean类
 */
@SuppressWarnings("unused")
public class UserConfigBean extends BaseProtocolBean {

    /**
     * data : {"education":"本科","industry":"寿险经纪人","matrimony":"已婚","occupation":"销售主管"}
     */
    public DataBean data;

    public static class DataBean extends BaseDataBean{
        public String education;
        public String industry;
        public String matrimony;
        public String occupation;
    }
}
