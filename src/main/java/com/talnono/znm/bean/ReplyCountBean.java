/*
 * Response wrapping a single answer count, delivered as a string such as "15".
 */
package com.talnono.znm.bean;

/**
 * 回答总数
 */
public class ReplyCountBean extends BaseProtocolBean {
    public static class DataBean extends BaseDataBean {
        /**
         * answer_num : 15
         */
        public String answer_num;
    }
    public DataBean data;
}
