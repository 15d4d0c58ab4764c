/*
 * Response wrapper holding three user flags: new user, returning to the app, and logged in.
 */
package com.talnono.znm.bean;

/**
 * 说明：是否新用户
 */

public class ActivityNewUserBean extends BaseProtocolBean {

    public DataBean data;

    public static class DataBean extends BaseDataBean {

        public boolean isNewUser; //是否新用户
        public boolean isPickUp; //是否再次捡起APP
        public boolean is_login; //是否登录

    }


}
