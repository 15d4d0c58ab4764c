/*
 * Response wrapper for a user's follow list: a total, a type, and records that each embed the
 * followed user's nickname, icon and sign.
 */
package com.talnono.znm.bean;

import java.util.List;

/**
 * 说明：关注用户
 */

public class AttentionUserBean extends BaseProtocolBean {

    public DataBean data;

    public static class DataBean extends BaseDataBean{
        public String total; //全部关注数
        public String type; //1 用户关注关注用户 2 关注数
        public List<ListBean> list; //用户分组
    }

    /**
     * Records and their target data extend BaseContentBean, so Gson-built instances start with
     * item type 0x0100 unless the JSON sets it.
     */
    public static class ListBean extends BaseContentBean{
        public String id; //记录id
        public String user_id; //当前用户id
        public String target_id; //被关注用户id
        public String type; //当前参数必须是1
        public String create_time; //关注时间
        public TargetDataBean target_data; //目标用户基本信息
    }

    public static class TargetDataBean extends BaseContentBean{
        public String user_id; //用户id
        public String user_nickname; //用户昵称
        public String user_icon; //用户头像
        public String user_sign; //用户签名
    }
}
