/*
 * Response for a chat group: id, name, icon, creation time, member list and two
 * requirement-related status strings. Both nested types are inner, not static. A UserListBean
 * therefore needs an enclosing RongYunGroupInfoBean to be created with new, and that in turn needs
 * an enclosing RongYunGroupBean. The status fields are strings while the REQUIREMENT_STATUS
 * constants are ints 0 to 3, so comparing them needs a conversion first.
 */
package com.talnono.znm.bean;

import java.util.List;

/**
 * 融云群组信息
 */
public class RongYunGroupBean extends BaseProtocolBean {
    public class RongYunGroupInfoBean extends BaseDataBean {

        public String groupId;
        public String groupName;
        public String groupIcon;
        public String create_time;
        public List<UserListBean> user_list;

        /**
         * 确认需求状态
         */
        public String route_required_status;
        /**
         * 预定状态
         */
        public String booking_required_status;

        /**
         * 填写中
         */
        public static final int REQUIREMENT_STATUS_WAIT_FILL = 0;
        /**
         * 已确认
         */
        public static final int REQUIREMENT_STATUS_CONFIRMED = 1;
        /**
         * 已锁定
         */
        public static final int REQUIREMENT_STATUS_LOCKED = 2;
        /**
         * 待确认
         */
        public static final int REQUIREMENT_STATUS_WAIT_CONFIRMED = 3;

        /**
         * Prints the group fields and member list but leaves out both status strings.
         */
        @Override
        public String toString() {
            return "RongYunGroupInfoBean{" +
                    "groupId='" + groupId + '\'' +
                    ", groupName='" + groupName + '\'' +
                    ", groupIcon='" + groupIcon + '\'' +
                    ", create_time='" + create_time + '\'' +
                    ", user_list=" + user_list +
                    '}';
        }

        /**
         * Inner class, so each instance keeps a reference to its enclosing group bean.
         */
        public class UserListBean extends BaseDataBean {
            public String user_id;
            public String user_icon;
            public String user_mobile;
            public String nick_name;
            public String role_type;
        }
    }
    public RongYunGroupInfoBean data;

}
