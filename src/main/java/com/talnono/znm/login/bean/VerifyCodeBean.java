/*
 * Protocol response whose data payload carries an is_new_user value held as a string.
 */
package com.talnono.znm.login.bean;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;

public class VerifyCodeBean extends BaseProtocolBean {
    public VerifyCodeInfoBean data;

    public static class VerifyCodeInfoBean extends BaseDataBean {
        public String is_new_user;

    }
}
