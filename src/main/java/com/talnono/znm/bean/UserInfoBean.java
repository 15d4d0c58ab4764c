/*
 * Holds a user's profile: names, contact, identity number, sex, birthday, age, home region codes
 * and city name, linked account ids and verification markers, all as strings.
 */
package com.talnono.znm.bean;

/**
 * desc   : 用户个人资料Bean类
 */

public class UserInfoBean extends BaseProtocolBean {

    /**
     * has_password : 1
     * user_sex : 1
     * live_country : 100
     * live_province : 100
     * live_city : 100
     * qq_openid :
     * live_city_name : 广州
     * email_authy : 0
     * mobile_authy : 0
     */

    public UserInfoItemBean data;

    /**
     * Markers such as has_password, email_authy and mobile_authy are text like "0" or "1", so
     * compare them with equals, not ==, and not as booleans.
     */
    public static class UserInfoItemBean extends BaseDataBean{
        public String has_password;
        public String user_email;
        public String user_icon;
        public String user_nickname;
        public String user_realname;
        public String user_id_number;
        public String user_sex;
        public String user_mobile;
        public String user_birthday;
        public String live_country;
        public String live_province;
        public String live_city;
        public String wx_openid;
        public String wb_openid;
        public String qq_openid;
        public String live_city_name;
        public String email_authy;
        public String mobile_authy;
        public String has_address;
        public String user_age;
    }
}
