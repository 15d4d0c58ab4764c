/*
 * Response whose data holds a user's id, nickname and icon, all as strings.
 */
package com.talnono.znm.bean;

public class ConsultBean extends BaseProtocolBean {
    public DataBean data;

    public static class DataBean extends BaseDataBean {
        public String user_id;
        public String user_nickname;
        public String user_icon;
    }
}
