/*
 * Wraps a data object holding a new-user marker kept as text and a boolean for the seven-day card.
 */
package com.talnono.znm.bean;

public class TargetUserInfo extends BaseProtocolBean {
    public TargetUserInfoBean data;

    public static class  TargetUserInfoBean extends BaseDataBean{
        public String is_new_user;
        public boolean is_get_seven_day_card;
    }
}
