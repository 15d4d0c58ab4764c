/*
 * Maps a response whose data is a single passenger with the same shape as one entry of
 * PassengerBean's list.
 */
package com.talnono.znm.bean;

public class PassengerDetailBean extends BaseProtocolBean {

    public PassengerBean.PassengerItemBean data;

}
