/*
 * Response wrapper for a follow-message summary: a name and icon, the first message record, and a
 * new-message flag.
 */
package com.talnono.znm.bean;

/**
 * 说明：关注消息
 */

public class AttentionMsgBean extends BaseProtocolBean {

    public DataBean data;

    public static class DataBean extends BaseDataBean{

        public String name;
        public String icon;
        public ItemBean first_item;
        /**
         * Kept as a String, so callers compare text rather than test a boolean.
         */
        public String has_new_msg; //是否有新聊天消息

    }

    public static class ItemBean extends BaseDataBean{
        public String id; //id
        public String from_user_id; //发送方用户id
        public String to_user_id; //接收方用户id
        public String from_user_nickname; //发送方昵称
        public String from_user_icon; //发送方头像图片地址
        public String create_time; //创建时间
        public String msg; //聊天记录
        public String image; //图片

    }
}
