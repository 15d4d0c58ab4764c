/*
 * Carries a joint-login binding: the three-argument constructor sets openid, unionid and type,
 * while profile and account fields are filled separately.
 */
package com.talnono.znm.bean;

import java.io.Serializable;

/**
 * 绑定联合登录
 */
public class LoginBuildBean implements Serializable {
    public String openid;
    public String unionid;
    public String type;

    public String icon;
    public String nickname;

    public String user_account;

    /**
     * Only 1 shows the renewal entry.
     */
    public int update_status;   // 是否可续期(0 不可以  1 可以)   =1时显示续期入口

    public LoginBuildBean(){}

    public LoginBuildBean(String openid, String unionid, String type){
        this.openid = openid;
        this.unionid = unionid;
        this.type = type;
    }
}
