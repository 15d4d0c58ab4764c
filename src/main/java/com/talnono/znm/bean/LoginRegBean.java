/*
 * Wraps a login or registration response. Its data holds the outcome in login_code, where 1 is
 * success and the other documented codes report failures, together with the user's account, tokens
 * and membership details such as level, discount and travel fund.
 */
package com.talnono.znm.bean;

public class LoginRegBean extends BaseProtocolBean {

    /**
     * data	OBJ	返回的数据
     login_code	Int	1 登录成功
     -1：密码错误
     10：账号未注册
     -2：此账号已被注册
     -3：验证码输错12次，该账号将被锁16小时
     mobile	Str	用户手机号
     */
    public UserInfoBean data;

    /**
     * The flag fields use different encodings: has_password treats -1 as yes, has_nickname uses 1
     * and 0, finish_status uses 1 and -1, and app_first_login is a string where a missing value
     * means a first login. Each flag must be tested against its own values.
     */
    public static class UserInfoBean extends BaseDataBean{

        public String uid;
        public String smscode;
        public String mobile;
        public String token;
        public String ry_token;
        public String nickname;
        public String realname;
        public String icon;
        public String icon_small;
        public String email;
        public int login_code;
        public int is_designer;   // 是否是设计师
        public int has_password;  // 是否有登录密码（-1有，非-1没有）
        public int has_nickname;  // 是否有昵称（1有，0没有）
        public String app_first_login;  // 此处判断是否是首次登陆（没有值就是首次登录，值是1不是首次登陆）
        public String lv_name;  // 等级名称
        public String lv_id;  // 等级id
        public String lv_end;  // 等级到期时间
        public String lv_discount;  // 等级折扣
        public String trip_fund;  // 旅游基金金额
        public String lv_adviser; // 升级礼包
        public int finish_status; // 是否完善过资料 得旅游基金用 1是已完善 -1是未完善
        public String voucher_num;  // 可用代金券 有值才显示
        public String designer_flag;  // 用户标签

        /**
         * Prints only uid through has_nickname. Fields from app_first_login onward are left out,
         * so this text never shows level, fund or voucher data.
         */
        @Override
        public String toString() {
            return "UserInfoBean{" +
                    "uid='" + uid + '\'' +
                    ", smscode='" + smscode + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", token='" + token + '\'' +
                    ", ry_token='" + ry_token + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", realname='" + realname + '\'' +
                    ", icon='" + icon + '\'' +
                    ", icon_small='" + icon_small + '\'' +
                    ", email='" + email + '\'' +
                    ", login_code=" + login_code +
                    ", is_designer=" + is_designer +
                    ", has_password=" + has_password +
                    ", has_nickname=" + has_nickname +
                    '}';
        }
    }

}
