/*
 * Mutable holder for one walking step of a route: a name, plus distance and duration stored as
 * floats, with getters, setters and a debug toString.
 */
package com.talnono.znm.bean;

public class RouteBusWalkItem {

	public float getStepdistance() {
		return stepdistance;
	}

	public float getStepduration() {
		return stepduration;
	}

	public String getStepname() {
		return stepname;
	}

	public void setStepdistance(float stepdistance) {
		this.stepdistance = stepdistance;
	}

	public void setStepduration(float stepduration) {
		this.stepduration = stepduration;
	}

	public void setStepname(String stepname) {
		this.stepname = stepname;
	}

	/**
	 * The fields sit after the accessors, and the floats read 0.0 until set.
	 */
	private float stepdistance;
	private float stepduration;
	private String stepname;
	
	@Override
	public String toString() {
		return "RouteBusWalkItem{stepname='" + stepname + "', stepdistance="
				+ stepdistance + ", stepduration=" + stepduration + "}";
	}

}
