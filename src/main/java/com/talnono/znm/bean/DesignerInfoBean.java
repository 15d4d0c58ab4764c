/*
 * Data holders for designer profile information, with no logic. The data field holds
 * DesignerAllInfoBean. It groups suggestions, tags and identity badges, plus sections for
 * articles, orders, routes, travel, about and appraisals. Section beans that have a total pair a
 * count string with an item list where one exists.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class DesignerInfoBean extends BaseProtocolBean {

	public DesignerAllInfoBean data;

	public static class DesignerTagBean extends BaseDataBean {
		public String tag_id;
		public String tag_title;
	}

	public static class DesignerIdentityBean extends BaseDataBean {
		public String title;
		public String icon;
	}

	public static class DesignerArticleItemBean extends BaseDataBean {
		public String id;
		public String title;
		public String desc;
	}

	/**
	 * total is kept as its own string and is not computed from list.
	 */
	public static class DesignerArticleBean extends BaseDataBean {
		public String total;
		public ArrayList<DesignerArticleItemBean> list;
	}

	/**
	 * Holds only a total, as text.
	 */
	public static class DesignerOrderBean extends BaseDataBean {
		public String total;
	}

	public static class DesignerRouteItemBean extends BaseDataBean {
		public String route_id;
		public String route_title;
		public String route_icon;
		public String route_hash;
		public String route_price;
	}

	public static class DesignerRouteBean extends BaseDataBean {
		public String total;
		public ArrayList<DesignerRouteItemBean> list;
	}

	public static class DesignerTraveledBean extends BaseDataBean {
		public String title;
		public String city;
		public String subject;
	}

	public static class DesignerAboutBean extends BaseDataBean {
		public String desc;
		public String city;
		public String icon;
	}

	/**
	 * A single appraisal summary: count and score strings sit beside one text, time and author
	 * rather than a list.
	 */
	public static class DesignerAppraiseBean extends BaseDataBean {
		public String total;
		public String score;
		public String desc;
		public String time;
		public String user_name;
		public String user_icon;
	}
	public static class DesignerSuggestionBean extends BaseDataBean {
		public String route_id;
		public String designer_id;
		public String route_title;
		public String designer_name;
		public String designer_title;
		public String designer_star;
		public String grade_icon;
		public String designer_icon;
	}

	/**
	 * Root section bean; its ArrayList fields are null until assigned, and is_operate is the only
	 * numeric field, defaulting to 0.
	 */
	public static class DesignerAllInfoBean extends BaseDataBean {
		public ArrayList<DesignerSuggestionBean> suggest;
		public ArrayList<DesignerTagBean> tags;
		public ArrayList<DesignerIdentityBean> identity;
		public DesignerArticleBean article;
		public DesignerOrderBean order;
		public DesignerRouteBean route;
		public DesignerTraveledBean traveled;
		public DesignerAboutBean about;
		public DesignerAppraiseBean appraise;
		public String user_id;
		public String real_name;
		public String user_title;
		public String icon;
		public String grade_icon;
		public String icon_small;
		public String designer_star;
		public String service_price;
		public String service_price_text;
		public String designer_type;
		public String type_text;
		public int is_operate;
		public String wap_url;
		public String share_title;
	}

}
