/*
 * Response for a chat login, carrying the user's name, uid, token and icon as strings.
 */
package com.talnono.znm.bean;

/**
 * 融云登录时的返回内容
 */
public class RongYunLoginBean extends BaseProtocolBean {
    public static class UserInfoBean extends BaseDataBean {

        public String name;
        public String uid;
        public String token;
        public String icon;

    }

    public UserInfoBean data;
}
