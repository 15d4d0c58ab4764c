/*
 * Mutable holder for one bus-line leg of a route: three string labels plus a station count,
 * distance and duration kept as ints. It has plain getters and setters and a debug toString, and
 * it does no validation or conversion.
 */
package com.talnono.znm.bean;

public class RouteBusLineItem {
	
	private String busLinename ;
	private String busname ;
	private String busstationname ;
	/**
	 * The ints default to zero until set, so an unset count, distance or duration reads as 0 and
	 * cannot be told apart from a real zero.
	 */
	private int busPassStationNum ;
	private int busdistance ;
	private int busduration ;
	
	public String getBusLinename() {
		return busLinename;
	}

	public int getBusPassStationNum() {
		return busPassStationNum;
	}

	public int getBusdistance() {
		return busdistance;
	}

	public int getBusduration() {
		return busduration;
	}

	public String getBusname() {
		return busname;
	}

	public String getBusstationname() {
		return busstationname;
	}

	public void setBusLinename(String busLinename) {
		this.busLinename = busLinename;
	}

	public void setBusPassStationNum(int busPassStationNum) {
		this.busPassStationNum = busPassStationNum;
	}

	public void setBusdistance(int busdistance) {
		this.busdistance = busdistance;
	}

	public void setBusduration(int busduration) {
		this.busduration = busduration;
	}

	public void setBusname(String busname) {
		this.busname = busname;
	}

	public void setBusstationname(String busstationname) {
		this.busstationname = busstationname;
	}
	@Override
	public String toString() {
		// Null strings print as "null". Fields are listed with busname first, not in declaration
		// order.
		return "RouteBusLineItem{busname='" + busname + "', busLinename='"
				+ busLinename + "', busstationname='" + busstationname
				+ "', busPassStationNum=" + busPassStationNum + ", busdistance="
				+ busdistance + ", busduration=" + busduration + "}";
	}

}
