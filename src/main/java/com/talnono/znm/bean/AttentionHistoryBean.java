/*
 * Response wrapper for a page of follow-related chat history records; the container and each
 * record are BaseContentBean items, so each carries an item type.
 */
package com.talnono.znm.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 说明：关注历史
 */

public class AttentionHistoryBean extends BaseProtocolBean {

    public DataBean data;

    public static class DataBean extends BaseContentBean{

        public List<ListBean> list;

    }

    public static class ListBean extends BaseContentBean{

        public String id; //id
        public String from_user_id; //发送方用户id
        public String to_user_id; //接收方用户id
        public String from_user_nickname; //发送方昵称
        public String from_user_icon; //发送方头像图片地址
        public String create_time; //创建时间
        /**
         * Gson fills this from the JSON key msg, so code reads msgX while the wire name stays msg.
         */
        @SerializedName("msg")
        public String msgX; //聊天记录
        public String image; //图片

    }
}
