/*
 * Response payload holding a user id and an enable flag.
 */
package com.talnono.znm.bean;

public class CheckEditExperienceBean extends BaseProtocolBean{

    public DataBean data;

    public static class DataBean extends BaseDataBean{
        public String user_id;
        public boolean enable;
    }
}
