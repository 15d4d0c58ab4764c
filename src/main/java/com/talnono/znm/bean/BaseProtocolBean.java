/*
 * Base for top-level responses, carrying the status code and message each response shares.
 */
package com.talnono.znm.bean;

import com.zenderix.fdtlib.protocol.BaseBean;

import java.io.Serializable;

public class BaseProtocolBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public String msg;
    public int code;

}
