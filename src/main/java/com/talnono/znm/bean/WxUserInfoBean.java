/*
 * Holds a login user's profile fields, with sex as an int; it extends no base class.
 */
package com.talnono.znm.bean;

/**
 * desc   : 微信登录成功返回用户信息
 */
@SuppressWarnings("unused")
public class WxUserInfoBean {
    public String openid;
    public String nickname;
    public int sex;
    public String city;
    public String province;
    public String country;
    public String headimgurl;
    public String unionid;

    /**
     * Prints every field, sex as a bare number and strings in quotes, so a null city prints as
     * city='null'.
     */
    @Override
    public String toString() {
        return "WxUserInfoBean{" +
                "openid='" + openid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sex=" + sex +
                ", city='" + city + '\'' +
                ", province='" + province + '\'' +
                ", country='" + country + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                ", unionid='" + unionid + '\'' +
                '}';
    }
}
