/*
 * Response with one boolean, exist, which stays false unless the payload sets it.
 */
package com.talnono.znm.bean;

/**
 * 获取预定信息填写状态
 */
public class ReserveInfoStatusBean extends BaseProtocolBean {
    public static class DataBean extends BaseDataBean {
        /**
         * 预定信息填写状态
         */
        public boolean exist;
    }
    public DataBean data;
}
