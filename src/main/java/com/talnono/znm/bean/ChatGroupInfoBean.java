/*
 * Response wrapper for a chat group's details: id, name, icon, order status, creation time, owning
 * order id and IM group id.
 */
package com.talnono.znm.bean;

/**
 * 说明：向导和服务者的聊天组和基本信息类
 */

public class ChatGroupInfoBean extends BaseProtocolBean{
    public class ChatGroupItemInfoBean extends BaseDataBean{
        public String groupId;
        public String groupName;
        public Object groupIcon;
        public String status; //群组订单状态，1 进行中 2 取消 3 完成
        public String create_time; //创建时间
        public String trip_order_id; //所属订单id
        public String im_group_id; //IM群组id
    }
    public ChatGroupItemInfoBean data;
}
