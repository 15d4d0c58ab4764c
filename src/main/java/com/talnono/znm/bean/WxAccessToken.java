/*
 * Holds a token reply: access and refresh tokens, scope, openid and expires_in as an int.
 */
package com.talnono.znm.bean;

import com.zenderix.fdtlib.protocol.BaseBean;

@SuppressWarnings("unused")
public class WxAccessToken extends BaseBean{
    public String access_token;
    public String scope;
    public String openid;
    public String refresh_token;
    public int expires_in;
}
