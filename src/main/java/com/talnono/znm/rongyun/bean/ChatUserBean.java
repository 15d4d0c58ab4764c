/*
 * Response envelope whose data carries a chat user's uid, icon and name.
 */
package com.talnono.znm.rongyun.bean;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;

public class ChatUserBean extends BaseProtocolBean {
    public ChatUserInfoBean data;
    public static class ChatUserInfoBean extends BaseDataBean {
        public String uid;
        public String icon;
        public String name;
    }
}
