package com.talnono.znm.bean;

import java.io.Serializable;

/**
 * Only some of the sample keys are mapped; the rest are ignored when parsing.
 */
public class QQUesrInfoBean implements Serializable{

    /**
     * ret : 0
     * msg :
     * is_lost : 0
     * nickname : 示例昵称
     * gender : 男
     * province :
     * city :
     * year :
     * constellation :
     * figureurl : 头像地址（30）
     * figureurl_1 : 头像地址（50）
     * figureurl_2 : 头像地址（100）
     * figureurl_qq_1 : QQ头像地址（40）
     * figureurl_qq_2 : QQ头像地址（100）
     * is_yellow_vip : 0
     * vip : 0
     * yellow_vip_level : 0
     * level : 0
     * is_yellow_year_vip : 0
     * openid : OPEN_ID
     */

    public int ret;
    public String msg;
    public String nickname;
    public String gender;
    public String figureurl;
    public String figureurl_1;
    public String figureurl_2;
    public String figureurl_qq_1;
    public String figureurl_qq_2;
    public String openid;

    @Override
    public String toString() {
        return "QQUesrInfoBean{" +
                "openid='" + openid + '\'' +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", nickname='" + nickname + '\'' +
                ", figureurl='" + figureurl + '\'' +
                ", figureurl_1='" + figureurl_1 + '\'' +
                ", figureurl_2='" + figureurl_2 + '\'' +
                ", figureurl_qq_1='" + figureurl_qq_1 + '\'' +
                ", figureurl_qq_2='" + figureurl_qq_2 + '\'' +
                ", gender='" + gender + '\'' +
                '}';
    }
}
