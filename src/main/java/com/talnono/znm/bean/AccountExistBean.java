/*
 * Serializable response with a code, a message and an is_exist string flag. The flag's holder is a
 * non-static inner class.
 */
package com.talnono.znm.bean;

import com.zenderix.fdtlib.protocol.BaseBean;

import java.io.Serializable;

public class AccountExistBean extends BaseBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
    public int code;
    public String msg;
    public class AccountExistInfoBean{
        public String is_exist;
    }
	public AccountExistInfoBean data;

}
