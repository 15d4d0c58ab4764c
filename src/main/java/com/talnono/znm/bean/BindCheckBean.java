/*
 * Serializable response with a code, a message and a single string flag held in a non-static inner
 * data class.
 */
package com.talnono.znm.bean;

import com.zenderix.fdtlib.protocol.BaseBean;

import java.io.Serializable;

public class BindCheckBean extends BaseBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
    public int code;
    public String msg;
    public class BeanBindCheckInfo{
        public String flag;
    }
	public BeanBindCheckInfo data;

}
