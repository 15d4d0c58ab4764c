/*
 * Serializable request for a custom trip, carrying dates, destinations, traveller counts, contact
 * details, and an optional package id or route hash.
 */
package com.talnono.znm.bean;

import java.io.Serializable;

public class C2S_CustomRequireBean extends BaseDataBean implements Serializable
{
	public String pt;
	public int start_city;
	/**
	 * 时间段只有以下形式：  2016.8.1-2016.8.19
	 */
	public String date_between;
	/**
	 * 具体形式： 2016-08-01
	 */
	public String start_date;
	/**
	 * 具体形式： 2016-08-19
	 */
	public String end_date;
	
	public String destination;
	public String undestination;
	
	public String point_id;
	
	/**
	 * The counts are ints and default to 0 when unset.
	 */
	public int adult_num;
	public int children_num;
	public int aged_num;
	
	public String designer_id;
	public String order_contact;
	public String order_phone;
	public String order_need;
	public String package_id;
	
	/**
	 * 推荐订单的唯一标识，推荐订单定制申请携带此参数
	 * 设计师推荐方案生成的routeHash
	 */
	public String route_hash;
	
	/**
	 * A fixed serialVersionUID keeps the serialized form compatible when the class changes.
	 */
	private static final long serialVersionUID = -2385394887101497497L;
}
