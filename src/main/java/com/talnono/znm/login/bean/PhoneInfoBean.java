/*
 * Plain data holder for a response code, a phone number and a description.
 */
package com.talnono.znm.login.bean;

import com.zenderix.fdtlib.protocol.BaseBean;

public class PhoneInfoBean extends BaseBean {

    public String respCode;
    public String phone;
    public String desc;

}
