/*
 * Response wrapper whose data field carries one chat user's uid, name and icon.
 */
package com.talnono.znm.rongyun;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;

public class TempUser extends BaseProtocolBean {

	public TempUser.RongUser data;

	public static class RongUser extends BaseDataBean{
		public String uid;
		public String name;
		public String icon;
	}
}
