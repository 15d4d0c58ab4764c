/*
 * Models a list of design service packages. Each has an id, title, price texts, type, day, home,
 * member and route counts, content, modify and call times, and a local isSelected flag.
 */
package com.talnono.znm.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectDesignServiceBean  extends BaseProtocolBean implements Serializable{
    /**
     * Fixed serialVersionUID: changing it makes instances serialized under the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 3382206835886413046L;
    public ArrayList<SelectDesignServicePackageData> data;


    public static class SelectDesignServicePackageData extends BaseDataBean implements Serializable {

		private static final long serialVersionUID = -5036434354084085425L;
		public String package_id;
		public String title;
		public String price;
		public String price_text;
		public String type_text;
		public String type;
		public String day_num;
		public String home_num;
		public String member_num;
		public String route_num;
		public String content;
		public String modify_times;
		public String call_times;
		public String desc;
        public String quantity_text;
        public String quantity;


        public boolean isSelected;

		public SelectDesignServicePackageData() {
			super();
		}
    }

}
